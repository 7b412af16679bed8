// Stand-in for the cocos2d-android engine's CCTextureCache, written from the game's calls; it draws nothing.
// No image is loaded: a texture is its name, kept once per name until removed.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return shared;
	}

	public CCTexture2D addImage(String name) {
		CCTexture2D texture = textures.get(name);
		if (texture == null) {
			texture = new CCTexture2D(name);
			textures.put(name, texture);
		}
		return texture;
	}

	public void removeTexture(String name) {
		textures.remove(name);
	}
}
