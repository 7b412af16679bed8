// Stand-in for the cocos2d-android engine's CCMenuItem, written from the game's calls; it draws nothing.
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
	private final Object target_;
	private final String selector_;

	CCMenuItem(Object target, String selector) {
		target_ = target;
		selector_ = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	/** Shown pressed. */
	void selected() {
	}

	void unselected() {
	}

	/** Calls the target's public method selector(Object) with this item as sender. */
	void activate() {
		if (target_ == null || selector_ == null)
			return;
		Method method;
		try {
			method = target_.getClass().getMethod(selector_, Object.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(target_.getClass().getName() + " has no method " + selector_ + "(Object)", e);
		}
		CCNode.invoke(target_, method, this);
	}
}
