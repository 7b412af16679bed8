// Stand-in for the cocos2d-android engine's CCEaseSineInOut, written from the game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs the wrapped action with its time reshaped by -(cos(π·t) - 1) / 2. */
public class CCEaseSineInOut extends CCIntervalAction {
	private final CCIntervalAction other;

	protected CCEaseSineInOut(CCIntervalAction other) {
		super(other.getDuration());
		this.other = other;
	}

	public static CCEaseSineInOut action(CCIntervalAction other) {
		return new CCEaseSineInOut(other);
	}

	public static CCEaseSineInOut action_2(CCIntervalAction other) {
		return action(other);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		other.startWithTarget(target);
	}

	@Override
	public void update(float t) {
		other.update((float) (-0.5 * (Math.cos(Math.PI * t) - 1)));
	}

	@Override
	public void stop() {
		other.stop();
	}
}
