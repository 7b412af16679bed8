// Stand-in for the cocos2d-android engine's CCCallFunc, written from the game's calls.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

/** Calls the public method named selector on the callee, found by name and number of parameters. */
public class CCCallFunc extends CCInstantAction {
	private final Object callee;
	private final String selector;
	private Method method;

	protected CCCallFunc(Object callee, String selector) {
		this.callee = callee;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void update(float t) {
		call();
	}

	protected void call(Object... args) {
		if (method == null) {
			for (Method m : callee.getClass().getMethods())
				if (m.getName().equals(selector) && m.getParameterCount() == args.length)
					method = m;
			if (method == null)
				throw new IllegalArgumentException("no public method " + selector + " with " + args.length + " parameters in " + callee.getClass().getName());
		}
		CCNode.invoke(callee, method, args);
	}
}
