// Stand-in for the cocos2d-android engine's CCActionManager, written from the game's calls.
// Its methods are synchronized: a level built on a loading thread runs its actions meanwhile.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
	private static CCActionManager shared;
	private final Set<CCAction> actions = new LinkedHashSet<CCAction>();
	private final Set<CCNode> paused = Collections.newSetFromMap(new WeakHashMap<CCNode, Boolean>());

	public static CCActionManager sharedManager() {
		if (shared == null)
			shared = new CCActionManager();
		return shared;
	}

	/** Starts the action on the target; an action run again starts over. */
	public synchronized void addAction(CCAction action, CCNode target) {
		actions.remove(action);
		action.startWithTarget(target);
		actions.add(action);
	}

	public synchronized void removeAction(CCAction action) {
		if (actions.remove(action))
			action.stop();
	}

	public synchronized void removeAllActions(CCNode target) {
		for (CCAction a : new ArrayList<CCAction>(actions))
			if (a.getTarget() == target)
				removeAction(a);
	}

	public synchronized void pause(CCNode target) {
		paused.add(target);
	}

	public synchronized void resume(CCNode target) {
		paused.remove(target);
	}

	/** Called once a frame by the director. Actions added during the step wait for the next frame. */
	public synchronized void update(float dt) {
		for (CCAction a : actions.toArray(new CCAction[0])) {
			CCNode target = a.getTarget();
			if (!actions.contains(a) || paused.contains(target) || !target.isRunning())
				continue;
			a.step(dt);
			if (a.isDone())
				removeAction(a);
		}
	}
}
