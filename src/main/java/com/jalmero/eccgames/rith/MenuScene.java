/*
 * Builds the main menu layer. It loads one of two sets of sprite frames into the shared cache,
 * chosen by a string resource, then places a background, three wheel sprites, a vertical menu with
 * play and settings, a row of two link buttons and an animated head. Menu items and actions find
 * their handlers by name, so play, settings, fbCallback, twiterCallback, moveCall, faceChangeTimer
 * and finishActivity must keep those exact names and their single parameter. The head loops
 * through a timer that stops itself, runs one random animation and schedules itself again. Static
 * helpers read resources, device identifiers and stored values, and build the rating dialog.
 */
package com.jalmero.eccgames.rith;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.velteno.rollinthehole.android.row.R;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseSineInOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Menu class with play button, setting & etc.
 */
public class MenuScene extends CCLayer {
	/**
	 * Face sprite, set once in the constructor and animated again and again by changeFaceSmile; it
	 * must be assigned before the timer first fires.
	 */
	CCSprite head;

	/**
	 * Method returning scene where with menu scene
	 * @return Scene with Menu
	 */
	public static CCScene scene() {
		// Wraps a fresh layer in a new scene so callers can hand it to the director.
		CCScene scene = CCScene.node();
		CCNode layer = new MenuScene();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Constructor initializing resolutions, loading frames and adding play, settings, facebook and twitter buttons
	 * Constructor adding background with wheels
	 */
	public MenuScene() {
		CGSize s = CCDirector.sharedDirector().winSize();
		CCMenuItemSprite itemPlay, itemSettings;
		CCMenu menu;

		// Multiplier for hand-placed coordinates; it stays 1 for the normal assets and becomes 2.4
		// by 2.134 for the HD assets, so the wheel at (220, 180) lands at (528, 384.12) on HD.
		CGPoint multHd = CGPoint.ccp( 1.0f, 1.0f);
		
		// Every spriteFrameByName lookup below needs these frames already cached, so this loading
		// must come first.
		if(versionHDCheck()){
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons-hd.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_glowne-hd.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
			multHd.x = 2.4f;
			multHd.y = 2.134f;
		} else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_glowne.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
		}

		CCSprite sprBackground = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("main_menu_background.png"));
		sprBackground.setScaleX(GameConstants.resolutionScale.x);
		sprBackground.setScaleY(GameConstants.resolutionScale.y);
		CCSprite sprWheel1 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("lod1.png"));
		sprWheel1.setPosition(CGPoint.ccp(220.0f * multHd.x,180.0f * multHd.y));
		this.addChild(sprWheel1, -1);

		CCFiniteTimeAction actionFunc= CCCallFuncN.action(this, "moveCall");
		// A zero delay followed by the call hands sprWheel1 to moveCall as sender, which starts
		// its endless bobbing from the position set just above.
		sprWheel1.runAction(CCSequence.actions(CCDelayTime.action(0.0f), actionFunc));
		
		CCSprite sprWheel2 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("lod2.png"));
		sprWheel2.setPosition(CGPoint.ccp(105.0f * multHd.x,190.0f * multHd.y));
		this.addChild(sprWheel2, -1);
		sprWheel2.runAction(CCSequence.actions(CCDelayTime.action(0.6f)));
		
		CCSprite sprWheel3 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("lod3.png"));
		sprWheel3.setPosition(CGPoint.ccp(60.0f * multHd.x,170.0f * multHd.y));
		this.addChild(sprWheel3, -1);
		sprWheel3.runAction(CCSequence.actions(CCDelayTime.action(0.9f)));
		
		// Centered on screen and added at z -10, below the wheels at -1, so it draws behind them.
		sprBackground.setPosition(CGPoint.ccp( s.width/2.0f, s.height/2.0f ));
		this.addChild(sprBackground, -10 );

		// Grey tint for pressed sprites; normal and pressed use the same frame, so this tint is
		// the only visible press feedback.
		ccColor3B col = ccColor3B.ccc3( 180, 180, 180); 
		
		//**************ITEM*******************

		CCSpriteFrame itemFrameButtonPlay = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-backgound.png");
		CCSpriteFrame itemFrameButtonPlayPress = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-backgound.png");
		CCSprite itemButtonPlay = CCSprite.sprite(itemFrameButtonPlay);
		CCSprite itemButtonPlayPress = CCSprite.sprite(itemFrameButtonPlayPress);
		CCSprite sprNormal = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-play.png"));
		itemButtonPlayPress.setColor(col);
		itemPlay =  CCMenuItemSprite.item( itemButtonPlay, itemButtonPlayPress, this, "play");
		// The play icon is centered on the button background by half its content size and added at
		// z 1, so it draws over the background in both states.
		sprNormal.setPosition(CGPoint.ccp(itemButtonPlay.getContentSize().width/2.0f,itemButtonPlay.getContentSize().height/2.0f));
		itemPlay.addChild(sprNormal,1);
		//***************END*************

		CCSpriteFrame itemFrameButton = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_button.png");
		CCSpriteFrame itemFrameButtonPress = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_button.png");
		CCSprite itemButton = CCSprite.sprite(itemFrameButton);
		CCSprite itemButtonPress = CCSprite.sprite(itemFrameButtonPress);
		
		itemButtonPress.setColor(col);
		
		CCSprite sprSettings = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-settings.png"));
		itemSettings =  CCMenuItemSprite.item( itemButton, itemButtonPress, this, "settings");
		sprSettings.setPosition(CGPoint.ccp(itemButton.getContentSize().width/2.0f,itemButton.getContentSize().height/2.0f));
		itemSettings.addChild(sprSettings,1);
		
		// Play above settings, stacked with no gap between them.
		menu = CCMenu.menu(itemPlay, itemSettings);
		menu.alignItemsVertically(0.0f);
		this.addChild(menu);
			
		// The horizontal center is scaled by resolutionScale.x too; with scale 1 and a width of
		// 480 the menu sits at x 240, and y is 120 for normal assets or 256.08 for HD.
		menu.setPosition(CGPoint.ccp(( s.width/2.0f )* GameConstants.resolutionScale.x, 120.0f * multHd.y * GameConstants.resolutionScale.y));
		
		CCSprite sprFb = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-facebook.png"));
		CCSprite sprFbPress = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-facebook.png"));
		CCMenuItemSprite itemFb =  CCMenuItemSprite.item( sprFb, sprFbPress, this, "fbCallback");
		
		CCSprite sprTw = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-tweeter.png"));
		CCSprite sprTwPress = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-tweeter.png"));
		CCMenuItemSprite itemTw =  CCMenuItemSprite.item( sprTw, sprTwPress, this, "twiterCallback");
		
		CCMenu menuFb = CCMenu.menu(itemFb, itemTw);
		// Anchored on its right side, 4 units times multHd.x in from the screen edge; the spacing
		// of -5 makes the two buttons overlap slightly.
		menuFb.setAnchorPoint(1f, 0.5f);
		menuFb.setPosition(CGPoint.ccp(s.width - 4.0f * multHd.x  , 30.0f * multHd.y));
		menuFb.alignItemsHorizontally(-5f);
		
		this.addChild(menuFb);
		
		//********************head******************
		
		CCSpriteFrame lastFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga0.png");
		head = CCSprite.sprite(lastFrame);  
		// Head coordinates differ per asset set and are scaled by resolutionScale rather than
		// multHd.
		if (versionHDCheck())
			head.setPosition(CGPoint.ccp(248f * GameConstants.resolutionScale.x, 866f * GameConstants.resolutionScale.y));
		else
			head.setPosition(CGPoint.ccp(92f * GameConstants.resolutionScale.x, 417f * GameConstants.resolutionScale.y));
		
		sprBackground.setScaleX(GameConstants.resolutionScale.x);
		sprBackground.setScaleY(GameConstants.resolutionScale.y);
			
		this.addChild(head);
		
		// First face animation after one second; faceChangeTimer continues the chain from there.
		schedule("faceChangeTimer", 1);
		
		// Lets the layer receive key events, which ccKeyUp needs to see the back key.
		this.isKeyEnabled_ = true;	
	}
	
	/**
	 * Stops the timer so it fires only once; changeFaceSmile picks the next delay.
	 */
	public void faceChangeTimer(float t)
	{
		unschedule("faceChangeTimer");
		changeFaceSmile();
	}
	
	/**
	 * This method runs a random face animation on the head and schedules the next one.
	 */
	private void changeFaceSmile()
	{
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
		// Chooses between two animations: a value of 1 gives a long hold, any other value a blink.
		int random =  Libc.rand()%4;
		if (random == 1) // hold the mruga1 frame for a while
		{
			// Twenty copies of one frame at 0.06 s each keep it on screen for 1.2 s, and the 21st
			// frame returns to rest, 1.26 s in all.
			for (int m = 0; m< 20; m++)
			{
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga1.png"));
			}
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga0.png"));
		}
		else // otherwise blink
		{
			// A single blink of five frames, 0.3 s, ending on the frame the head was created with.
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga1.png"));
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga2.png"));
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga2.png"));
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga1.png"));
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga0.png"));
			// When k is 1 a second blink follows after two extra rest frames, giving 12 frames or
			// 0.72 s.
			int k = Libc.rand()%5;
			if (k == 1) // blink a second time
			{
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga0.png"));
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga0.png"));
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga1.png"));
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga2.png"));
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga2.png"));
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga1.png"));
				animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("mruga0.png"));
			}
		}
		CCAnimation animation = CCAnimation.animation("changeFaceSmileAnim", 0.06f, animFrames);
		// false keeps the last frame shown after the animation; every sequence ends on the resting
		// frame, so the head stays at rest between runs.
		head.runAction(CCAnimate.action(animation, false));
		
		// The next animation comes after rand()%7+3 seconds, 3 to 9 for a non-negative rand value,
		// and the delay is chosen again each run.
		schedule("faceChangeTimer", Libc.rand() % 7 + 3);
	}
	
	/**
	 * Called through CCCallFuncN with the sprite as sender; a sender that is not a CCSprite makes
	 * the cast throw.
	 */
	public void moveCall(Object sender)
	{
		CCSprite senderS = (CCSprite)sender;
		// Both targets are computed once from the start position, so the sprite swings forever
		// between y minus and plus height/35; a sprite 70 high moves 2 down over 1.6 s, then to 2
		// above the start over 1.8 s, eased both ways.
		CCRepeatForever actmove = CCRepeatForever.action(CCSequence.actions(
				CCEaseSineInOut.action(CCMoveTo.action(1.6f, CGPoint.ccp(senderS.getPosition().x, senderS.getPosition().y - senderS.getContentSize().height / 35f))), 
				CCEaseSineInOut.action(CCMoveTo.action(1.8f, CGPoint.ccp(senderS.getPosition().x, senderS.getPosition().y + senderS.getContentSize().height / 35f)))));
		senderS.runAction(actmove);
	}

	/**
	 * Play button method for "Play" button. This method change scene to Levels scene.
	 * @param sender - Play Button
	 */
	public void play(Object sender) {
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		CCScene scene = CCScene.node();
		// The layer is built by hand so setSceneNumber(0) is applied before it joins the scene.
		SubMenuScene layer = new SubMenuScene();
		layer.setSceneNumber(0);
		scene.addChild(layer);
		// Half-second fade into the new scene, which replaces this one.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
	}
	
	/**
	 * Settings button method for "Settings" button. This method change scene to Settings scene.
	 * @param sender - Settings Button
	 */
	public void settings(Object sender) {
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SettingsScene.scene()));
	}
	/**
	 * Only plays the click sound.
	 */
	public void crystalCall(Object sender)
	{
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
	}
	
	
	public void fbCallback (Object sender)
	{
		// Opens the link in whatever app handles a view intent, started from the director's
		// activity.
		Uri uri = Uri.parse("http://www.facebook.com/pages/ExampleStudio/100000000000000");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri) ;
		CCDirector.sharedDirector().getActivity().startActivity(intent);	
	}
	

	public void twiterCallback (Object sender)
	{
		Uri uriTwiter = Uri.parse("http://twitter.com/examplestudio");
		Intent intentTwiter = new Intent(Intent.ACTION_VIEW, uriTwiter) ;
		CCDirector.sharedDirector().getActivity().startActivity(intentTwiter);
	}
	
	
	
	/**
	 * Static so other scenes can call it; the dialog is skipped once the value stored under keys
	 * -5, -1 equals 1.
	 */
	public static void rateUsCall(Object sender)
	{
		if (LevelsMenuScene.loadPlist(-5, -1) != 1)
		{
			// Android dialogs must be shown on the UI thread, while this can be called from the
			// game's render thread.
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			      @Override
				public void run() {
			    	  //open rate us dialog
			  		CCDirector.sharedDirector().getActivity().showDialog(1);
			      }
			});
		}
	}
	
	//create rate us dialog
	public static Dialog createRateUsDialog()
	{
		// Uses the director's activity as context, so the director must already be attached to
		// one.
		Context mActivity = CCDirector.sharedDirector().getActivity();	
	    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    // Use the Builder class for convenient dialog construction
	    builder.setTitle(mActivity.getString(R.string.dialog_rate_us_title));
    	builder.setMessage(mActivity.getString(R.string.dialog_rate_us_msg));
	    builder.setPositiveButton(mActivity.getString(R.string.dialog_rate_us_yes), new DialogInterface.OnClickListener() 
	    {
	        @Override
			public void onClick(DialogInterface dialog, int id) 
	        {
	        	// Stores 1 under the same keys rateUsCall checks before opening the store page.
	        	LevelsMenuScene.saveData(-5, -1, 1.0f);
	        	Intent goToMarket = new Intent();
	        	goToMarket.setAction(Intent.ACTION_VIEW);
	        	goToMarket.setData(Uri.parse("market://details?id=com.jalmero.eccgames.rith"));
	        	CCDirector.sharedDirector().getActivity().startActivity(goToMarket);
	        }
	    });
	    builder.setNeutralButton(mActivity.getString(R.string.dialog_rate_us_dont_ask), new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int id) {
	        	// Stores the same value as the positive button but opens nothing.
	        	LevelsMenuScene.saveData(-5, -1, 1.0f);
	        }
	    });
	    // No listener: the dialog just closes and nothing is stored, so rateUsCall can show it
	    // again.
	    builder.setNegativeButton(mActivity.getString(R.string.dialog_rate_us_later), null);
	    // Create the AlertDialog object and return it
	    return builder.create();
	}
	
	
	
	static boolean versionHDCheck()
	{
		boolean hd_version = false;
		
		// HD assets are used only when this resource string equals "1"; any other value selects
		// the normal set.
		String quality = CCDirector.sharedDirector().getActivity().getString(R.string.HD_screen);
		
		if (quality.equals("1"))
		{
			hd_version = true;
		}
		return hd_version;
	}
	
	static boolean versionSmallCheck()
	{
		boolean small_version = false;
		
		// The same rule as versionHDCheck, read from the small-screen resource.
		String small_screen = CCDirector.sharedDirector().getActivity().getString(R.string.small_screen);
		
		if (small_screen.equals("1"))
		{
			small_version = true;
		}
		return small_version;
	}
	
	static boolean versionSlowCheck()
	{
		boolean slow_device = false;
		
		// Build.DEVICE is null-checked, and only an exact match with the listed name counts as
		// slow.
		String device = Build.DEVICE;
		if (device != null)
		{
			if (device.equals("SPH-M900"))
				slow_device = true;
		}
		return slow_device;
	}

	static boolean versionLessSnowCheck()
	{
		boolean lessSnow = false;
		
		String device = Build.MODEL; 
		if (device != null)
		{
			// The model is lowercased first, so the comparison ignores case.
			if (device.toLowerCase().equals("htc legend"))
				lessSnow = true;
		}
		return lessSnow;
	}
	
	
	
	public void finishActivity(Object sender)
	{
		// Ends the activity that hosts the director.
		CCDirector.sharedDirector().getActivity().finish();
	}

	@Override
	public boolean ccKeyDown(int keyCode, KeyEvent event)
	{
		// Key presses are never consumed; only the release of back is handled.
		return false;
	}
	
	@Override
	public boolean ccKeyUp(int keyCode, KeyEvent event) {
		boolean bProcessed = false; 
		switch( keyCode ) {
			case KeyEvent.KEYCODE_BACK:
				// finishActivity runs as an action on this layer; back returns true to consume the
				// key, and any other key returns false.
				CCCallFuncN actionFunc= CCCallFuncN.action(this, "finishActivity");
				runAction(actionFunc);
				bProcessed = true;
				break;
		}
		return bProcessed;
	}
}
