// Stand-in for the cocos2d-android engine's CCSequence, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another; each is started when reached, and all finish at t = 1. */
public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;
	private float currentStart;
	private boolean started;

	protected CCSequence(CCFiniteTimeAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSequence(all);
	}

	private static float total(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d += a.getDuration();
		return d;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		current = 0;
		currentStart = 0;
		started = false;
	}

	@Override
	public void update(float t) {
		float now = t >= 1 ? Float.POSITIVE_INFINITY : t * getDuration();
		// The engine's sequence starts an earlier action again when t goes back into its span;
		// this stub only moves forward through the array.
		while (current < actions.length) {
			CCFiniteTimeAction a = actions[current];
			if (!started) {
				a.startWithTarget(target);
				started = true;
			}
			float d = a.getDuration();
			if (now < currentStart + d) {
				a.update((now - currentStart) / d);
				return;
			}
			a.update(1);
			a.stop();
			started = false;
			currentStart += d;
			current++;
		}
	}

	@Override
	public void stop() {
		if (started)
			actions[current].stop();
	}
}
