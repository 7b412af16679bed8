// Stand-in for the cocos2d-android engine's CCFiniteTimeAction, written from the game's calls.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action of fixed duration, driven by elapsed time through update(t) with t from 0 to 1. */
public abstract class CCFiniteTimeAction extends CCAction {
	private final float duration;
	private float elapsed;
	private boolean done;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		elapsed = 0;
		done = false;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float t = duration > 0 ? elapsed / duration : 1;
		if (t >= 1) {
			t = 1;
			done = true;
		}
		update(t);
	}

	@Override
	public boolean isDone() {
		return done;
	}

	/** Applies the state at fraction t of the duration; t = 1 finishes the action. */
	public abstract void update(float t);
}
