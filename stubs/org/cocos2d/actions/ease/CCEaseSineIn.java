// Stand-in for the cocos2d-android engine's CCEaseSineIn, written from the game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs the wrapped action with its time reshaped by 1 - cos(t·π/2). */
public class CCEaseSineIn extends CCEaseAction {
	protected CCEaseSineIn(CCIntervalAction other) {
		super(other);
	}

	public static CCEaseSineIn action(CCIntervalAction other) {
		return new CCEaseSineIn(other);
	}

	@Override
	public void update(float t) {
		other.update((float) (1 - Math.cos(t * Math.PI / 2)));
	}
}
