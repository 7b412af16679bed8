// Stand-in for the cocos2d-android engine's CCRotateTo, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Turns the shorter way round to the given angle, ending on it exactly. */
public class CCRotateTo extends CCIntervalAction {
	private final float angle;
	private float start;
	private float diff;

	protected CCRotateTo(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static CCRotateTo action(float duration, float angle) {
		return new CCRotateTo(duration, angle);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		start = target.getRotation();
		diff = (angle - start) % 360;
		if (diff > 180)
			diff -= 360;
		else if (diff < -180)
			diff += 360;
	}

	@Override
	public void update(float t) {
		target.setRotation(t >= 1 ? angle : start + diff * t);
	}
}
