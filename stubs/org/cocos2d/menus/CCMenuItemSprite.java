// Stand-in for the cocos2d-android engine's CCMenuItemSprite, written from the game's calls; it draws nothing.
// The images are children of the item filling it; the selected one shows while the item is pressed.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCMenuItemSprite extends CCMenuItem {
	private final CCNode normalImage_;
	private final CCNode selectedImage_;

	CCMenuItemSprite(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
		super(target, selector);
		normalImage_ = normal;
		selectedImage_ = selected;
		CGSize s = normal.getContentSize();
		setContentSize(CGSize.make(s.width, s.height));
		addImage(normal, true);
		addImage(selected, false);
		addImage(disabled, false);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected) {
		return new CCMenuItemSprite(normal, selected, null, null, null);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, null, target, selector);
	}

	/** An image may be given twice (normal and selected); it is added once. */
	private void addImage(CCNode image, boolean visible) {
		if (image == null || image.getParent() == this)
			return;
		image.setAnchorPoint(0, 0);
		image.setPosition(0, 0);
		image.setVisible(visible);
		addChild(image);
	}

	@Override
	void selected() {
		if (selectedImage_ != null) {
			normalImage_.setVisible(false);
			selectedImage_.setVisible(true);
		}
	}

	@Override
	void unselected() {
		if (selectedImage_ != null)
			selectedImage_.setVisible(false);
		normalImage_.setVisible(true);
	}
}
