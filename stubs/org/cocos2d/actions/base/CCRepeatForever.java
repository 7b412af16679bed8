// Stand-in for the cocos2d-android engine's CCRepeatForever, written from the game's calls.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCIntervalAction other;
	private float elapsed;

	protected CCRepeatForever(CCIntervalAction other) {
		this.other = other;
	}

	public static CCRepeatForever action(CCIntervalAction other) {
		return new CCRepeatForever(other);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		elapsed = 0;
		other.startWithTarget(target);
	}

	@Override
	public void step(float dt) {
		float d = other.getDuration();
		elapsed += dt;
		// Each finished round ends and starts again, carrying the time left over.
		while (elapsed >= d) {
			other.update(1);
			other.stop();
			other.startWithTarget(target);
			if (d <= 0)
				return;
			elapsed -= d;
		}
		other.update(elapsed / d);
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void stop() {
		other.stop();
	}
}
