// Stand-in for the cocos2d-android engine's CCEaseSineOut, written from the game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs the wrapped action with its time reshaped by sin(t·π/2). */
public class CCEaseSineOut extends CCEaseAction {
	protected CCEaseSineOut(CCIntervalAction other) {
		super(other);
	}

	public static CCEaseSineOut action(CCIntervalAction other) {
		return new CCEaseSineOut(other);
	}

	@Override
	public void update(float t) {
		other.update((float) Math.sin(t * Math.PI / 2));
	}
}
