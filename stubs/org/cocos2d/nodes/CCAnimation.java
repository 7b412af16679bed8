// Stand-in for the cocos2d-android engine's CCAnimation, written from the game's calls; it draws nothing.
// The frames (copied) shown one after another, each for the same delay; CCAnimate plays them.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames;

	private CCAnimation(float delay, ArrayList<CCSpriteFrame> frames) {
		this.delay = delay;
		this.frames = new ArrayList<CCSpriteFrame>(frames);
	}

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(delay, frames);
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}

	public float delay() {
		return delay;
	}
}
