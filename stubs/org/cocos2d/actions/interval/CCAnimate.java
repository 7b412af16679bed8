// Stand-in for the cocos2d-android engine's CCAnimate, written from the game's calls.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows the animation's frames on a sprite, each for the animation's delay. */
public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame original;
	private int shown;

	protected CCAnimate(CCAnimation animation, boolean restoreOriginalFrame) {
		super(animation.frames().size() * animation.delay());
		this.animation = animation;
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	public static CCAnimate action(CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(animation, restoreOriginalFrame);
	}

	@Override
	public void startWithTarget(CCNode target) {
		super.startWithTarget(target);
		shown = -1;
		original = ((CCSprite) target).displayedFrame();
	}

	@Override
	public void update(float t) {
		List<CCSpriteFrame> frames = animation.frames();
		if (frames.isEmpty())
			return;
		int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
		// The engine checks the sprite's displayed frame instead, restoring a frame other code
		// changed; here only a new index sets one.
		if (i != shown) {
			shown = i;
			((CCSprite) target).setDisplayFrame(frames.get(i));
		}
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame)
			((CCSprite) target).setDisplayFrame(original);
	}
}
