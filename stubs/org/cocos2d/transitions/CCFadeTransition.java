// Stand-in for the cocos2d-android engine's CCFadeTransition, written from the game's calls; it draws nothing.
// Nothing fades: the director runs the incoming scene at once and calls its onEnterTransitionDidFinish
// after the duration.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCScene {
	private final float duration_;
	private final CCScene inScene_;

	private CCFadeTransition(float duration, CCScene scene) {
		duration_ = duration;
		inScene_ = scene;
	}

	public static CCFadeTransition transition(float duration, CCScene scene) {
		return new CCFadeTransition(duration, scene);
	}

	/** For the director: the scene that comes in. */
	public CCScene inScene() {
		return inScene_;
	}

	/** For the director: seconds. */
	public float duration() {
		return duration_;
	}
}
