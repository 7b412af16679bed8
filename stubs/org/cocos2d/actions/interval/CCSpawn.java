// Stand-in for the cocos2d-android engine's CCSpawn, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions together; it lasts as long as the longest. */
public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] finished;

	protected CCSpawn(CCFiniteTimeAction[] actions) {
		super(longest(actions));
		this.actions = actions;
		finished = new boolean[actions.length];
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSpawn(all);
	}

	private static float longest(CCFiniteTimeAction[] actions) {
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d = Math.max(d, a.getDuration());
		return d;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		for (int i = 0; i < actions.length; i++) {
			finished[i] = false;
			actions[i].startWithTarget(target);
		}
	}

	@Override
	public void update(float t) {
		float now = t >= 1 ? Float.POSITIVE_INFINITY : t * getDuration();
		for (int i = 0; i < actions.length; i++) {
			// A finished action gets no more updates if t goes back; the engine pads shorter
			// actions with a delay in a sequence, which restarts them.
			if (finished[i])
				continue;
			float d = actions[i].getDuration();
			if (now >= d) {
				finished[i] = true;
				actions[i].update(1);
				actions[i].stop();
			} else {
				actions[i].update(now / d);
			}
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++)
			if (!finished[i])
				actions[i].stop();
	}
}
