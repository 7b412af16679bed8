// Stand-in for the cocos2d-android engine's CCCallFunc, written from the game's calls.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
		try {
			method.invoke(callee, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
