// Stand-in for the cocos2d-android engine's CCSpriteFrame, written from the game's calls; it draws nothing.
// A frame is a name and a size; every frame (and every image asked for by name) is 32x32 points.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	static final float SIZE = 32;

	final String name;
	final CGSize size;

	CCSpriteFrame(String name) {
		this.name = name;
		this.size = CGSize.make(SIZE, SIZE);
	}
}
