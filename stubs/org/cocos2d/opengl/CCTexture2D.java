// Stand-in for the cocos2d-android engine's CCTexture2D, written from the game's calls; it draws nothing.
// No image is loaded: a texture is only the name it was asked for by.
package org.cocos2d.opengl;

public class CCTexture2D {
	private final String name;

	public CCTexture2D(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
