// Stand-in for the cocos2d-android engine's CCNode, written from the game's calls; it draws nothing.
// Children are kept sorted by z, in insertion order within one z; a node never given a child has no
// list (getChildren() is null, as the game expects). Timers and updates run from the director's frame
// loop, and only while the node is running (between onEnter and onExit).
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected CGPoint position_ = CGPoint.zero();
	private CGPoint anchorPoint_ = CGPoint.zero();
	private CGSize contentSize_ = CGSize.zero();
	private float scaleX_ = 1, scaleY_ = 1, rotation_;
	private boolean visible_ = true;
	private boolean running_;
	private int zOrder_;
	private int tag_ = -1;
	private CCNode parent_;
	private ArrayList<CCNode> children_;
	private final ArrayList<Timer> timers_ = new ArrayList<Timer>();

	private static final class Timer {
		final String name;
		final Method method;
		final float interval;
		float elapsed;

		Timer(String name, Method method, float interval) {
			this.name = name;
			this.method = method;
			this.interval = interval;
		}
	}

	public CCNode() {
	}

	public static CCNode node() {
		return new CCNode();
	}

	// ---- tree

	public void addChild(CCNode child) {
		addChild(child, child.zOrder_, child.tag_);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag_);
	}

	public void addChild(CCNode child, int z, int tag) {
		if (child.parent_ != null)
			child.parent_.children_.remove(child);
		child.zOrder_ = z;
		child.tag_ = tag;
		child.parent_ = this;
		if (children_ == null)
			children_ = new ArrayList<CCNode>();
		int i = children_.size();
		while (i > 0 && children_.get(i - 1).zOrder_ > z)
			i--;
		children_.add(i, child);
		if (running_) {
			child.onEnter();
			child.onEnterTransitionDidFinish();
		}
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || child.parent_ != this)
			return;
		if (child.running_)
			child.onExit();
		if (cleanup)
			child.cleanup();
		children_.remove(child);
		child.parent_ = null;
	}

	public void removeChild(int tag, boolean cleanup) {
		for (CCNode child : copyOfChildren())
			if (child.tag_ == tag) {
				removeChild(child, cleanup);
				return;
			}
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : copyOfChildren())
			removeChild(child, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null)
			parent_.removeChild(this, cleanup);
	}

	/** The live list of children, sorted by z; null until the first child is added. */
	public List<CCNode> getChildren() {
		return children_;
	}

	private ArrayList<CCNode> copyOfChildren() {
		return children_ == null ? new ArrayList<CCNode>() : new ArrayList<CCNode>(children_);
	}

	public CCNode getParent() {
		return parent_;
	}

	// ---- geometry

	/** The node's own size object (setContentSize keeps the object it is given). */
	public CGSize getContentSize() {
		return contentSize_;
	}

	public void setContentSize(CGSize size) {
		contentSize_ = size;
	}

	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	public void setPosition(CGPoint pos) {
		position_ = CGPoint.make(pos.x, pos.y);
	}

	public void setPosition(float x, float y) {
		position_ = CGPoint.make(x, y);
	}

	public void setAnchorPoint(CGPoint anchor) {
		anchorPoint_ = CGPoint.make(anchor.x, anchor.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint_ = CGPoint.make(x, y);
	}

	public float getScale() {
		return scaleX_;
	}

	public void setScale(float scale) {
		scaleX_ = scale;
		scaleY_ = scale;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleX(float scale) {
		scaleX_ = scale;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setScaleY(float scale) {
		scaleY_ = scale;
	}

	/** Degrees, clockwise. */
	public float getRotation() {
		return rotation_;
	}

	public void setRotation(float rotation) {
		rotation_ = rotation;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	/** For the menus, which take touches only while they and their ancestors are visible. */
	public boolean getVisible() {
		return visible_;
	}

	/** The scaled content rect in the parent's space (rotation left out). */
	public CGRect getBoundingBox() {
		float w = contentSize_.width * scaleX_, h = contentSize_.height * scaleY_;
		float x = position_.x - anchorPoint_.x * w, y = position_.y - anchorPoint_.y * h;
		return CGRect.make(Math.min(x, x + w), Math.min(y, y + h), Math.abs(w), Math.abs(h));
	}

	/** A point in world (GL) space, seen from this node's anchor point. */
	public CGPoint convertToNodeSpaceAR(float x, float y) {
		ArrayList<CCNode> chain = new ArrayList<CCNode>();
		for (CCNode n = this; n != null; n = n.parent_)
			chain.add(0, n);
		for (CCNode n : chain) {
			CCNode p = n.parent_;
			if (p != null) {
				// from the parent's anchor point to its lower-left corner, where its children are placed
				x += p.anchorPoint_.x * p.contentSize_.width;
				y += p.anchorPoint_.y * p.contentSize_.height;
			}
			double r = Math.toRadians(n.rotation_);
			float dx = x - n.position_.x, dy = y - n.position_.y;
			x = (float) (dx * Math.cos(r) - dy * Math.sin(r)) / n.scaleX_;
			y = (float) (dx * Math.sin(r) + dy * Math.cos(r)) / n.scaleY_;
		}
		return CGPoint.make(x, y);
	}

	// ---- actions

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this);
		return action;
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	// ---- timers

	public void schedule(String selector) {
		schedule(selector, 0);
	}

	/** Calls this node's public method selector(float) with the elapsed time every interval seconds (0: every frame). */
	public void schedule(String selector, float interval) {
		unschedule(selector);
		synchronized (timers_) {
			timers_.add(new Timer(selector, findSelector(selector), interval));
		}
		CCDirector.sharedDirector().addTimerNode(this);
	}

	public void unschedule(String selector) {
		synchronized (timers_) {
			for (int i = 0; i < timers_.size(); i++)
				if (timers_.get(i).name.equals(selector)) {
					timers_.remove(i);
					return;
				}
		}
	}

	public void scheduleUpdate(int priority) {
		CCDirector.sharedDirector().scheduleUpdate(this, priority);
	}

	public void unscheduleUpdate() {
		CCDirector.sharedDirector().unscheduleUpdate(this);
	}

	/** Called each frame once scheduleUpdate or schedule("update") asked for it; game nodes override it. */
	public void update(float dt) {
	}

	/** Fires the due timers while the node runs; a callback may unschedule or schedule timers. Returns false once none is left. */
	boolean tick(float dt) {
		Timer[] timers;
		synchronized (timers_) {
			timers = timers_.toArray(new Timer[0]);
		}
		for (Timer t : timers) {
			synchronized (timers_) {
				if (!running_ || !timers_.contains(t))
					continue;
			}
			t.elapsed += dt;
			if (t.elapsed >= t.interval) {
				float elapsed = t.elapsed;
				t.elapsed = 0;
				invoke(this, t.method, elapsed);
			}
		}
		synchronized (timers_) {
			return !timers_.isEmpty();
		}
	}

	/** The public method name(float). */
	private Method findSelector(String name) {
		try {
			return getClass().getMethod(name, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(getClass().getName() + " has no method " + name + "(float)");
		}
	}

	/** Calls a selector: target.method(args), with what it throws passed on as it is. */
	public static void invoke(Object target, Method method, Object... args) {
		try {
			method.setAccessible(true);
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- life cycle

	public boolean isRunning() {
		return running_;
	}

	public void onEnter() {
		running_ = true;
		for (CCNode child : copyOfChildren())
			child.onEnter();
	}

	public void onEnterTransitionDidFinish() {
		for (CCNode child : copyOfChildren())
			child.onEnterTransitionDidFinish();
	}

	public void onExit() {
		running_ = false;
		for (CCNode child : copyOfChildren())
			child.onExit();
	}

	/** Stops the node's actions and timers, and its children's. */
	public void cleanup() {
		stopAllActions();
		synchronized (timers_) {
			timers_.clear();
		}
		unscheduleUpdate();
		for (CCNode child : copyOfChildren())
			child.cleanup();
	}

	/** Nothing draws; HUD overrides it. */
	public void visit(GL10 gl) {
	}
}
