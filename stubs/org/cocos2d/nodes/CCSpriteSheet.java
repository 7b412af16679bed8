// Stand-in for the cocos2d-android engine's CCSpriteSheet, written from the game's calls; it draws nothing.
// A plain node that holds sprites; its image is not loaded.
package org.cocos2d.nodes;

public class CCSpriteSheet extends CCNode {
	public static CCSpriteSheet spriteSheet(String name) {
		return new CCSpriteSheet();
	}

	public static CCSpriteSheet spriteSheet(String name, int capacity) {
		return new CCSpriteSheet();
	}
}
