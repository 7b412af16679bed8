// Stand-in for the cocos2d-android engine's CCScaleTo, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float endX;
	private final float endY;
	private float startX;
	private float startY;

	protected CCScaleTo(float duration, float scaleX, float scaleY) {
		super(duration);
		endX = scaleX;
		endY = scaleY;
	}

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale, scale);
	}

	public static CCScaleTo action(float duration, float scaleX, float scaleY) {
		return new CCScaleTo(duration, scaleX, scaleY);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		startX = target.getScaleX();
		startY = target.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + (endX - startX) * t);
		target.setScaleY(startY + (endY - startY) * t);
	}
}
