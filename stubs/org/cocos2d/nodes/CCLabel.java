// Stand-in for the cocos2d-android engine's CCLabel, written from the game's calls; it draws nothing.
// No font is loaded: each character is half the font size wide and the font size high.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
	private String text;
	private final float fontSize;

	private CCLabel(String text, float fontSize) {
		this.fontSize = fontSize;
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, fontSize);
	}

	public void setString(String text) {
		this.text = text;
		setContentSize(CGSize.make(text.length() * fontSize / 2, fontSize));
	}

	public String getString() {
		return text;
	}
}
