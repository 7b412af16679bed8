// Stand-in for the cocos2d-android engine's CCMoveTo, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	private final CGPoint end;
	private CGPoint start;

	protected CCMoveTo(float duration, CGPoint position) {
		super(duration);
		end = CGPoint.ccp(position.x, position.y);
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		start = target.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(CGPoint.ccp(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t));
	}
}
