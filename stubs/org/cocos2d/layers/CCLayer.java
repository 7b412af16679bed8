// Stand-in for the cocos2d-android engine's CCLayer, written from the game's calls; it draws nothing.
// Touch-enabled layers of the running scene get the view's touches (CCTouchDispatcher), key-enabled
// ones its keys (CCGLSurfaceView).
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	protected boolean isKeyEnabled_;
	private boolean isTouchEnabled_;

	public void setIsTouchEnabled(boolean enabled) {
		boolean was = isTouchEnabled_;
		isTouchEnabled_ = enabled;
		if (enabled && !was && isRunning())
			registerWithTouchDispatcher();
	}

	/** For CCTouchDispatcher. */
	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	/** For CCGLSurfaceView. */
	public boolean isKeyEnabled() {
		return isKeyEnabled_;
	}

	/** Called when a touch-enabled layer starts running. A plain layer needs no registration:
	 *  the dispatcher finds it in the running scene. */
	public void registerWithTouchDispatcher() {
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (isTouchEnabled_)
			registerWithTouchDispatcher();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
