// Stand-in for the cocos2d-android engine's CCRepeat, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action the given number of times, starting it again for each round. */
public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction other;
	private final int times;
	private int count;
	private boolean started;

	protected CCRepeat(CCFiniteTimeAction other, int times) {
		super(other.getDuration() * times);
		this.other = other;
		this.times = times;
	}

	public static CCRepeat action(CCFiniteTimeAction other, int times) {
		return new CCRepeat(other, times);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		count = 0;
		started = false;
	}

	@Override
	public void update(float t) {
		float rounds = t >= 1 ? Float.POSITIVE_INFINITY : t * times;
		while (count < times) {
			if (!started) {
				other.startWithTarget(target);
				started = true;
			}
			if (rounds < count + 1) {
				other.update(rounds - count);
				return;
			}
			other.update(1);
			other.stop();
			started = false;
			count++;
		}
	}

	@Override
	public void stop() {
		if (started)
			other.stop();
	}
}
