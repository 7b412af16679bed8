// Stand-in for the cocos2d-android engine's CCBitmapFontAtlas, written from the game's calls; it draws nothing.
// No font is loaded: each character is a 16x32 child sprite, laid left to right from x = 0.
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class CCBitmapFontAtlas extends CCSprite {
	private static final float GLYPH_WIDTH = 16;
	private static final float GLYPH_HEIGHT = 32;

	private CharSequence text;

	protected CCBitmapFontAtlas(CharSequence text, String fntFile) {
		makeGlyphs(text);
	}

	public static CCBitmapFontAtlas bitmapFontAtlas(CharSequence text, String fntFile) {
		return new CCBitmapFontAtlas(text, fntFile);
	}

	public void setString(CharSequence text) {
		makeGlyphs(text);
	}

	public CharSequence getString() {
		return text;
	}

	private void makeGlyphs(CharSequence text) {
		this.text = text;
		removeAllChildren(true);
		for (int i = 0; i < text.length(); i++) {
			CCSprite glyph = new CCSprite();
			glyph.setTextureRect(0, 0, GLYPH_WIDTH, GLYPH_HEIGHT, false);
			glyph.setPosition(GLYPH_WIDTH * i + GLYPH_WIDTH / 2, GLYPH_HEIGHT / 2);
			addChild(glyph);
		}
		setContentSize(CGSize.make(GLYPH_WIDTH * text.length(), GLYPH_HEIGHT));
	}
}
