// Stand-in for the cocos2d-android engine's CCInstantAction, written from the game's calls.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** An action of no duration: it does its work in one step. */
public abstract class CCInstantAction extends CCFiniteTimeAction {
	protected CCInstantAction() {
		super(0);
	}
}
