// Stand-in for the cocos2d-android engine's CCDirector, written from the game's calls; it draws nothing.
// The frame loop runs on the main Looper. Each frame: swap in a pending scene, fire the node timers,
// call update(dt) of the nodes that asked for it, then step the actions.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static CCDirector sharedDirector_;

	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private final Runnable frame_ = new Runnable() {
		public void run() {
			drawFrame();
		}
	};
	private View view_;
	private float winWidth_, winHeight_;
	private long interval_ = 17;
	private long lastFrame_;
	private boolean paused_;
	private int deviceOrientation_;
	private boolean displayFPS_;
	private CCScene runningScene_;
	// replaceScene may be called from any thread; the frame loop takes the scene over
	private final AtomicReference<CCScene> nextScene_ = new AtomicReference<CCScene>();
	// a scene come in by a fade, and the seconds left before its onEnterTransitionDidFinish
	private CCScene fadingScene_;
	private float fadeLeft_;
	private final ArrayList<CCNode> timerNodes_ = new ArrayList<CCNode>();
	private final ArrayList<CCNode> updateNodes_ = new ArrayList<CCNode>();
	private final ArrayList<Integer> updatePriorities_ = new ArrayList<Integer>();

	public static synchronized CCDirector sharedDirector() {
		if (sharedDirector_ == null)
			sharedDirector_ = new CCDirector();
		return sharedDirector_;
	}

	public void attachInView(View view, CGRect rect) {
		view_ = view;
		winWidth_ = rect.size.width;
		winHeight_ = rect.size.height;
	}

	public CGSize winSize() {
		return CGSize.make(winWidth_, winHeight_);
	}

	public Activity getActivity() {
		return view_ == null ? null : (Activity) view_.getContext();
	}

	/** View pixels (y down) to winSize points (y up). */
	public CGPoint convertToGL(CGPoint p) {
		int w = view_ == null ? 0 : view_.getWidth(), h = view_ == null ? 0 : view_.getHeight();
		float sx = w == 0 ? 1 : winWidth_ / w, sy = h == 0 ? 1 : winHeight_ / h;
		return CGPoint.make(p.x * sx, winHeight_ - p.y * sy);
	}

	public void setDeviceOrientation(int orientation) {
		deviceOrientation_ = orientation;
	}

	public void setDisplayFPS(boolean display) {
		displayFPS_ = display;
	}

	/** Seconds per frame. */
	public void setAnimationInterval(double interval) {
		interval_ = Math.max(1, Math.round(interval * 1000));
	}

	// ---- scenes

	public CCScene getRunningScene() {
		return runningScene_;
	}

	/** Starts the scene at once (ending a running one) and starts the frame loop. */
	public void runWithScene(CCScene scene) {
		nextScene_.set(null);
		setScene(scene);
		paused_ = false;
		startLoop();
	}

	/** The scene takes over at the next frame; may be called from any thread. */
	public void replaceScene(CCScene scene) {
		nextScene_.set(scene);
	}

	public void pause() {
		paused_ = true;
		handler_.removeCallbacks(frame_);
	}

	public void resume() {
		paused_ = false;
		startLoop();
	}

	/** Stops the loop and ends the running scene. */
	public void end() {
		handler_.removeCallbacks(frame_);
		nextScene_.set(null);
		fadingScene_ = null;
		if (runningScene_ != null) {
			if (runningScene_.isRunning())
				runningScene_.onExit();
			runningScene_.cleanup();
			runningScene_ = null;
		}
		synchronized (this) {
			timerNodes_.clear();
			updateNodes_.clear();
			updatePriorities_.clear();
		}
	}

	private void setScene(CCScene scene) {
		CCScene old = runningScene_;
		if (old != null) {
			if (old.isRunning())
				old.onExit();
			old.cleanup();
		}
		fadingScene_ = null;
		float fade = -1;
		if (scene instanceof CCFadeTransition) {
			fade = ((CCFadeTransition) scene).duration();
			scene = ((CCFadeTransition) scene).inScene();
		}
		runningScene_ = scene;
		scene.onEnter();
		if (fade < 0) {
			scene.onEnterTransitionDidFinish();
		} else {
			fadingScene_ = scene;
			fadeLeft_ = fade;
		}
	}

	// ---- frame loop

	private void startLoop() {
		handler_.removeCallbacks(frame_);
		lastFrame_ = SystemClock.uptimeMillis();
		handler_.post(frame_);
	}

	private void drawFrame() {
		if (paused_)
			return;
		handler_.postDelayed(frame_, interval_);
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame_) / 1000f;
		lastFrame_ = now;

		if (fadingScene_ != null && (fadeLeft_ -= dt) <= 0) {
			CCScene scene = fadingScene_;
			fadingScene_ = null;
			scene.onEnterTransitionDidFinish();
		}
		CCScene next = nextScene_.getAndSet(null);
		if (next != null)
			setScene(next);

		CCNode[] nodes;
		synchronized (this) {
			nodes = timerNodes_.toArray(new CCNode[0]);
		}
		for (CCNode node : nodes)
			if (!node.tick(dt))
				synchronized (this) {
					timerNodes_.remove(node);
				}

		synchronized (this) {
			nodes = updateNodes_.toArray(new CCNode[0]);
		}
		for (CCNode node : nodes) {
			boolean scheduled;
			synchronized (this) {
				scheduled = updateNodes_.contains(node);
			}
			if (scheduled && node.isRunning())
				node.update(dt);
		}

		CCActionManager.sharedManager().update(dt);
	}

	// ---- the nodes' timers and updates (CCNode)

	synchronized void addTimerNode(CCNode node) {
		if (!timerNodes_.contains(node))
			timerNodes_.add(node);
	}

	/** Updates run lowest priority first, in the order asked within one priority. */
	synchronized void scheduleUpdate(CCNode node, int priority) {
		unscheduleUpdate(node);
		int i = updateNodes_.size();
		while (i > 0 && updatePriorities_.get(i - 1) > priority)
			i--;
		updateNodes_.add(i, node);
		updatePriorities_.add(i, priority);
	}

	synchronized void unscheduleUpdate(CCNode node) {
		int i = updateNodes_.indexOf(node);
		if (i >= 0) {
			updateNodes_.remove(i);
			updatePriorities_.remove(i);
		}
	}
}
