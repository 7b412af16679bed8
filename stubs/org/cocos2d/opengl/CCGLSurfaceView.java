// Stand-in for the cocos2d-android engine's CCGLSurfaceView, written from the game's calls; it draws nothing.
// A GLSurfaceView with no renderer: it hands touches to CCTouchDispatcher and keys to the key-enabled
// layers of the running scene.
package org.cocos2d.opengl;

import java.util.List;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
		// With no renderer there is no GL thread for the view's own surface callbacks to reach.
		getHolder().removeCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// The game asks the director for its activity before attachInView, so the view attaches
		// itself at once, keeping the current winSize.
		CGSize s = CCDirector.sharedDirector().winSize();
		CCDirector.sharedDirector().attachInView(this, CGRect.make(0, 0, s.width, s.height));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().touchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyToLayers(CCDirector.sharedDirector().getRunningScene(), true, keyCode, event)
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyToLayers(CCDirector.sharedDirector().getRunningScene(), false, keyCode, event)
				|| super.onKeyUp(keyCode, event);
	}

	/** Every key-enabled layer under node gets the key; true if one of them handled it. */
	private static boolean keyToLayers(CCNode node, boolean down, int keyCode, KeyEvent event) {
		if (node == null)
			return false;
		boolean handled = false;
		if (node instanceof CCLayer && ((CCLayer) node).isKeyEnabled()) {
			CCLayer layer = (CCLayer) node;
			handled = down ? layer.ccKeyDown(keyCode, event) : layer.ccKeyUp(keyCode, event);
		}
		List<CCNode> children = node.getChildren();
		if (children != null)
			for (CCNode child : children.toArray(new CCNode[0]))
				handled |= keyToLayers(child, down, keyCode, event);
		return handled;
	}
}
