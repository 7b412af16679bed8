/*
 * Shows one ending image centred in the window. The first touch fades over half a second to a
 * SubMenuScene given scene number 3. The HD image is used when MenuScene.versionHDCheck() is true.
 */
package com.jalmero.eccgames.rith;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PlayOutroScene extends CCLayer
{
	/**
	 * Read at field initialisation, before the constructor body runs, so the director's window
	 * size must already be known.
	 */
	CGSize winSize = CCDirector.sharedDirector().winSize();
	CCSprite ending;
	int multHdy, multHd;
	// returns a CCScene that contains this layer as the only child
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
				
		CCNode layer = new PlayOutroScene();
		
		// add layer as a child to scene
		scene.addChild(layer);
		
		// return the scene
		return scene;
	}
	public PlayOutroScene()
	{			
		setIsTouchEnabled(true);
		
		String endi = "end.png";
		if(MenuScene.versionHDCheck())
			endi = "end-hd.png";	
		
		ending = CCSprite.sprite(endi);
		ending.setPosition(CGPoint.ccp(winSize.width/2f, winSize.height/2f));
		addChild(ending, 1);
	}
	
	public void callScene(Object sender) {			
		
		CCScene transScene = CCScene.node();			
		SubMenuScene submenuScene = new SubMenuScene();
		submenuScene.setSceneNumber(3);
		transScene.addChild(submenuScene);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, transScene));	
	}	
	/**
	 * Any touch starts the transition; returning true marks the touch as handled.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		callScene(null);
		return true;
	}
}
