// Stand-in for the cocos2d-android engine's CCSprite, written from the game's calls; it draws nothing.
// Its content size comes from its frame (32x32, see CCSpriteFrame) or from its texture rect.
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private CCSpriteFrame frame;
	private int opacity;
	private ccColor3B color;
	private boolean flipX;

	public CCSprite() {
		init();
	}

	public static CCSprite sprite(String name) {
		return sprite(new CCSpriteFrame(name));
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite sprite = new CCSprite();
		sprite.setDisplayFrame(frame);
		return sprite;
	}

	public void init() {
		frame = null;
		opacity = 255;
		color = ccColor3B.ccWHITE;
		flipX = false;
		setAnchorPoint(0.5f, 0.5f);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		this.frame = frame;
		setContentSize(CGSize.make(frame.size.width, frame.size.height));
	}

	/** The frame shown now (CCAnimate reads it to restore it). */
	public CCSpriteFrame displayedFrame() {
		return frame;
	}

	public void setTextureRect(CGRect rect) {
		setContentSize(CGSize.make(rect.size.width, rect.size.height));
	}

	public void setTextureRect(float x, float y, float w, float h, boolean rotated) {
		setTextureRect(CGRect.make(x, y, w, h));
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
