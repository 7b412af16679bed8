/*
 * A bitmap-font label with an extra, scaled gap between glyphs, kept across text changes by
 * applying the spacing again after each setString.
 */
package com.jalmero.eccgames.rith;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ECLabelBMFont extends CCBitmapFontAtlas {
	float spacing;
	float scaleHD;
	float stringScale;
	
	protected ECLabelBMFont(CharSequence theString, String fntFile, float stringScale, float scaleHD, float spacing) {
		super(theString, fntFile);
		this.spacing = spacing;
		this.scaleHD = scaleHD;
		this.stringScale = stringScale;
		setScale(stringScale);
		setSpacing(spacing);
	}
	
	@Override
	public void setString(CharSequence string) {
		// The base class lays out the new glyphs, so the spacing is applied again afterwards.
		super.setString(string);
		setSpacing(spacing);
	}
	
	/**
	 * Shifts glyph n right by spacingPix*scaleHD*n and widens the content by one step per glyph;
	 * with spacing 2 and scaleHD 2, the third glyph moves 8 and a four-glyph label grows by 16.
	 */
	public void setSpacing(float spacingPix) {
		
		int itmNum = 0;
		float fntMult = scaleHD;
		spacing = spacingPix;
		for (CCNode item : getChildren()) {
			item.setPosition(CGPoint.ccp(item.getPosition().x + spacingPix*fntMult*itmNum, item.getPosition().y));
			itmNum++;
		}
		setContentSize(CGSize.make(getContentSize().width + spacingPix*fntMult*itmNum, getContentSize().height));
	}
}
