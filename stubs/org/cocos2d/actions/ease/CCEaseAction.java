// Stand-in for the cocos2d-android engine's ease actions' common part, written from the game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs the wrapped action over the same time, reshaped by the subclass's curve in update(t). */
abstract class CCEaseAction extends CCIntervalAction {
	protected final CCIntervalAction other;

	protected CCEaseAction(CCIntervalAction other) {
		super(other.getDuration());
		this.other = other;
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		other.startWithTarget(target);
	}

	@Override
	public void stop() {
		other.stop();
	}
}
