// Stand-in for the cocos2d-android engine's CCMenuItemImage, written from the game's calls; it draws nothing.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemImage extends CCMenuItemSprite {
	private CCMenuItemImage(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
		super(normal, selected, disabled, target, selector);
	}

	public static CCMenuItemImage item(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
		return new CCMenuItemImage(normal, selected, disabled, target, selector);
	}
}
