// Stand-in for the cocos2d-android engine's CCCallFuncN, written from the game's calls.
package org.cocos2d.actions.instant;

/** Calls selector(sender) on the callee, where sender is the node running the action. */
public class CCCallFuncN extends CCCallFunc {
	protected CCCallFuncN(Object callee, String selector) {
		super(callee, selector);
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	public void update(float t) {
		call(target);
	}
}
