// Stand-in for the cocos2d-android engine's CCEaseSineInOut, written from the game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs the wrapped action with its time reshaped by -(cos(π·t) - 1) / 2. */
public class CCEaseSineInOut extends CCEaseAction {
	protected CCEaseSineInOut(CCIntervalAction other) {
		super(other);
	}

	public static CCEaseSineInOut action(CCIntervalAction other) {
		return new CCEaseSineInOut(other);
	}

	@Override
	public void update(float t) {
		other.update((float) (-0.5 * (Math.cos(Math.PI * t) - 1)));
	}
}
