// Stand-in for the cocos2d-android engine's CCFadeIn, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCSprite;

/** Takes a sprite's opacity 0 to 255; other targets are left as they are. */
public class CCFadeIn extends CCIntervalAction {
	protected CCFadeIn(float duration) {
		super(duration);
	}

	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCSprite)
			((CCSprite) target).setOpacity(Math.round(255 * t));
	}
}
