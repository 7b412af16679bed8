// Stand-in for the cocos2d-android engine's CCFadeOut, written from the game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCSprite;

/** Takes a sprite's opacity 255 to 0; other targets are left as they are. */
public class CCFadeOut extends CCIntervalAction {
	protected CCFadeOut(float duration) {
		super(duration);
	}

	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	@Override
	public void update(float t) {
		if (target instanceof CCSprite)
			((CCSprite) target).setOpacity(Math.round(255 * (1 - t)));
	}
}
