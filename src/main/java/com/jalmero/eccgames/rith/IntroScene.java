/*
 * Plays the startup splash as a chain of one-shot timers. A white full-window backdrop shows
 * first. After about 0.01 s, a launch image is added, chosen by MenuScene.versionHDCheck. Two
 * seconds later, that image is replaced by the studio logo from the menu sprite frames. Two
 * seconds after that, the background music starts and the scene fades into the menu. Each step
 * unschedules itself before scheduling the next, so each one runs once.
 */
package com.jalmero.eccgames.rith;

import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class IntroScene extends CCLayer {

	/**
	 * Wraps a new layer in a scene so the director can run it.
	 */
	public static CCScene scene() {
		CCScene s = CCScene.node();
		CCNode l = new IntroScene();
		s.addChild(l);
		return s;
	}
	
	public IntroScene() {
		CGSize s = CCDirector.sharedDirector().winSize();
		
		// The placeholder texture is stretched to the window size and tinted white to serve as the
		// backdrop.
		CCSprite backgroundMenu = CCSprite.sprite("empty_tex.png");
		backgroundMenu.setTextureRect(CGRect.make(0, 0, s.width, s.height));
		backgroundMenu.setPosition(s.width/2, s.height/2);
		backgroundMenu.setColor(ccColor3B.ccWHITE);
		addChild(backgroundMenu);
		
		// The selector string must match the method name exactly.
		this.schedule("wait1second", 0.01f);
	}
	
	public void wait1second(float delta) {
		// Unscheduling first keeps the repeating timer from firing this step again.
		this.unschedule("wait1second");
		CGSize s = CCDirector.sharedDirector().winSize();
		CCSprite velteno;
		if(MenuScene.versionHDCheck())
			velteno = CCSprite.sprite("Default-Portrait.png");
		else
			velteno = CCSprite.sprite("Default.png");
		velteno.setPosition(s.width/2, s.height/2);
		
		// Tag 1 lets showVeltenoAndWait remove this sprite by tag.
		addChild(velteno, 1, 1);
		schedule("showVeltenoAndWait", 2.0f);
	}
	
	public void showVeltenoAndWait(float delta) {
		this.unschedule("showVeltenoAndWait");
		removeChild(1, true);
		CGSize s = CCDirector.sharedDirector().winSize();
		
		if(MenuScene.versionHDCheck()) {
			// Loads the frames into the shared cache, which must happen before spriteFrameByName
			// below can find the logo.
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_glowne-hd.plist");
			CCSpriteSheet spriteSheet = CCSpriteSheet.spriteSheet("menu_buttons-hd.png");
		} else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_glowne.plist");
			CCSpriteSheet spriteSheet = CCSpriteSheet.spriteSheet("menu_buttons.png");
		}
		
		CCSpriteFrame newScreen = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("eccgames.png");
		CCSprite logo = CCSprite.sprite(newScreen);
		logo.setPosition(s.width/2, s.height/2);
		
		this.addChild(logo, 10);
		schedule("wait2second", 2.0f);
	}
	
	public void wait2second(float delta) {
		this.unschedule("wait2second");
		SimpleAudioEngine.sharedEngine().playBackgroundMusic("lost_lollipop_03.mp3");
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		// Music starts before the 0.5 s fade, so it carries over into the menu.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));
	}
}
