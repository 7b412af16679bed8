// Stand-in for the cocos2d-android engine's CCTouchDispatcher, written from the game's calls; it draws nothing.
// A touch that goes down is offered first to the menus of the running scene (top z first; a menu that
// takes it gets the rest of it), then to the targeted delegates by priority (one that swallows and takes
// it keeps it from the layers), then to the other touch-enabled layers of the running scene, top z first.
package org.cocos2d.events;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCTouchDispatcher {
	private static CCTouchDispatcher sharedDispatcher_;

	private static final class Target {
		final CCLayer layer;
		final int priority;
		final boolean swallows;

		Target(CCLayer layer, int priority, boolean swallows) {
			this.layer = layer;
			this.priority = priority;
			this.swallows = swallows;
		}
	}

	private final ArrayList<Target> targets_ = new ArrayList<Target>();
	// the current touch: the scene it went down in, the menu that took it, or the delegates that took it
	// and whether one swallowed it
	private CCScene scene_;
	private CCMenu menu_;
	private final ArrayList<CCLayer> claimed_ = new ArrayList<CCLayer>();
	private boolean swallowed_;

	public static CCTouchDispatcher sharedDispatcher() {
		if (sharedDispatcher_ == null)
			sharedDispatcher_ = new CCTouchDispatcher();
		return sharedDispatcher_;
	}

	/** Lower priority values go first. A delegate is dropped once it stops running. */
	public void addTargetedDelegate(CCLayer delegate, int priority, boolean swallowsTouches) {
		for (Target t : targets_)
			if (t.layer == delegate)
				return;
		int i = targets_.size();
		while (i > 0 && targets_.get(i - 1).priority > priority)
			i--;
		targets_.add(i, new Target(delegate, priority, swallowsTouches));
	}

	/** Hands on an event of the view (see the top comment). */
	public void touchEvent(MotionEvent event) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			scene_ = scene;
			menu_ = null;
			claimed_.clear();
			swallowed_ = false;
			if (scene == null)
				return;
			ArrayList<CCMenu> menus = new ArrayList<CCMenu>();
			collect(scene, menus, null);
			for (CCMenu menu : menus)
				if (menu.ccTouchesBegan(event)) {
					menu_ = menu;
					return;
				}
			for (Target t : targets_.toArray(new Target[0])) {
				if (!t.layer.isRunning()) {
					targets_.remove(t);
				} else if (t.layer.isTouchEnabled() && t.layer.ccTouchesBegan(event)) {
					claimed_.add(t.layer);
					if (t.swallows) {
						swallowed_ = true;
						break;
					}
				}
			}
		}
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (menu_ != null) {
			send(menu_, action, event);
		} else {
			for (CCLayer layer : claimed_)
				if (action != MotionEvent.ACTION_DOWN)
					send(layer, action, event);
			// a touch that went down in another scene is not the layers' of this one
			if (!swallowed_ && scene != null && scene == scene_) {
				ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
				collect(scene, null, layers);
				for (CCLayer layer : layers)
					send(layer, action, event);
			}
		}
		if (end) {
			menu_ = null;
			claimed_.clear();
			swallowed_ = false;
		}
	}

	/** Down is began, up is ended, cancel is cancelled; any other action (moves, other fingers) is moved. */
	private static void send(CCLayer layer, int action, MotionEvent event) {
		if (action == MotionEvent.ACTION_DOWN)
			layer.ccTouchesBegan(event);
		else if (action == MotionEvent.ACTION_UP)
			layer.ccTouchesEnded(event);
		else if (action == MotionEvent.ACTION_CANCEL)
			layer.ccTouchesCancelled(event);
		else
			layer.ccTouchesMoved(event);
	}

	/** The menus, and the touch-enabled layers that are not targeted delegates, under node, top z first. */
	private void collect(CCNode node, List<CCMenu> menus, List<CCLayer> layers) {
		List<CCNode> children = node.getChildren();
		for (int i = children == null ? -1 : children.size() - 1; i >= 0; i--)
			collect(children.get(i), menus, layers);
		if (node instanceof CCMenu) {
			if (menus != null)
				menus.add((CCMenu) node);
		} else if (layers != null && node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()
				&& node.isRunning() && !isTarget(node)) {
			layers.add((CCLayer) node);
		}
	}

	private boolean isTarget(CCNode node) {
		for (Target t : targets_)
			if (t.layer == node)
				return true;
		return false;
	}
}
