// Stand-in for the cocos2d-android engine's CCAction, written from the game's calls.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	/** Binds the action to its target and resets its state, so one action object can be run again. */
	public void startWithTarget(CCNode target) {
		this.target = target;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();

	public void stop() {
	}

	public CCNode getTarget() {
		return target;
	}
}
