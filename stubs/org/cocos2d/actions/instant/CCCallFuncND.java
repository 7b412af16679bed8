// Stand-in for the cocos2d-android engine's CCCallFuncND, written from the game's calls.
package org.cocos2d.actions.instant;

/** Calls selector(sender, data) on the callee, where sender is the node running the action. */
public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	protected CCCallFuncND(Object callee, String selector, Object data) {
		super(callee, selector);
		this.data = data;
	}

	public static CCCallFuncND action(Object target, String selector, Object data) {
		return new CCCallFuncND(target, selector, data);
	}

	@Override
	public void update(float t) {
		call(target, data);
	}
}
