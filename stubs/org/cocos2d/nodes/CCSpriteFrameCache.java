// Stand-in for the cocos2d-android engine's CCSpriteFrameCache, written from the game's calls; it draws nothing.
// No atlas is read: a frame asked for by name is made once (32x32, see CCSpriteFrame) and then reused.
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.HashSet;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
	private static final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
	private final HashSet<String> plists = new HashSet<String>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return shared;
	}

	public void addSpriteFrames(String plist) {
		plists.add(plist);
	}

	public static CCSpriteFrame spriteFrameByName(String name) {
		CCSpriteFrame frame = frames.get(name);
		if (frame == null) {
			frame = new CCSpriteFrame(name);
			frames.put(name, frame);
		}
		return frame;
	}
}
