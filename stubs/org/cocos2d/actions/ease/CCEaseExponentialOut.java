// Stand-in for the cocos2d-android engine's CCEaseExponentialOut, written from the game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs the wrapped action with its time reshaped by 1 - 2^(-10·t), exactly 1 at the end. */
public class CCEaseExponentialOut extends CCEaseAction {
	protected CCEaseExponentialOut(CCIntervalAction other) {
		super(other);
	}

	public static CCEaseExponentialOut action(CCIntervalAction other) {
		return new CCEaseExponentialOut(other);
	}

	@Override
	public void update(float t) {
		other.update(t == 1 ? 1 : (float) (1 - Math.pow(2, -10 * t)));
	}
}
