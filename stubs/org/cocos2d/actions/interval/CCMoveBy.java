// Stand-in for the cocos2d-android engine's CCMoveBy, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Unlike the engine's CCMoveBy, this stub offers no reverse().
 */
public class CCMoveBy extends CCIntervalAction {
	private final CGPoint delta;
	private CGPoint start;

	protected CCMoveBy(float duration, CGPoint delta) {
		super(duration);
		this.delta = CGPoint.ccp(delta.x, delta.y);
	}

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		start = target.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(CGPoint.ccp(start.x + delta.x * t, start.y + delta.y * t));
	}
}
