// Stand-in for the cocos2d-android engine's CCRotateBy, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/**
 * Unlike the engine's CCRotateBy, this stub offers no reverse().
 */
public class CCRotateBy extends CCIntervalAction {
	private final float angle;
	private float start;

	protected CCRotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static CCRotateBy action(float duration, float angle) {
		return new CCRotateBy(duration, angle);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		start = target.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(start + angle * t);
	}
}
