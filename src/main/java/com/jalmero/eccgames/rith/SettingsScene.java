/*
 * Builds the settings screen as a cocos2d layer: the constructor loads the menu sprite frames and
 * font for the display resolution, then stacks the sound toggle, control toggle, credits, website
 * and reset buttons in one vertical menu, with a back button in its own menu. Each menu item names
 * its callback as a string, so those method names must match exactly. The two toggles read shared
 * state when built (engine mute flag, HUD.controlSetting), and their callbacks invert that state
 * on each tap. Reset shows activity dialog 0 on the UI thread, and createResetDialog builds a
 * confirmation dialog that calls LevelsMenuScene.saveData. Both the back button and backPressed
 * end in a 0.5 second fade to a new MenuScene.
 */
package com.jalmero.eccgames.rith;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velteno.rollinthehole.android.row.R;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Implementing SystemBackButtonCallback lets the hardware back key reach backPressed at the end of
 * this class.
 */
public class SettingsScene extends CCLayer implements SystemBackButtonCallback{
	
	/**
	 * Set to 2 when the HD frames are loaded and 1 otherwise; it doubles the options menu's base
	 * height, so the base is 320 instead of 160 before resolution scaling.
	 */
	private int multHd;
	
    /**
     * Wraps a fresh layer in a new CCScene, which is the form that replaceScene and transitions
     * expect.
     */
    public static CCScene scene()
    {
		CCScene scene = CCScene.node();
		
		SettingsScene layer = new SettingsScene();
		scene.addChild(layer);
       
        return scene;
    }
    
    public SettingsScene(){
        CGSize size = CCDirector.sharedDirector().winSize();
        
        // loads the menu sprite frames matching the resolution
        if (MenuScene.versionHDCheck()){
                // The frames must be in the shared cache before the spriteFrameByName lookups
                // below, which otherwise find nothing for "menu_button.png",
                // "main_menu_background.png" or "back.png".
                CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_glowne-hd.plist");
                CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
                CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons-hd.plist");
                multHd = 2;
            } else {
                CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_glowne.plist");
                CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
                CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons.plist");
                multHd = 1;
            }
        
        
        // Every label in this screen uses the same font file, scale 0.55, multi and inc; in HD the
        // font becomes the -hd file and multi becomes 2.0, while inc stays -4.
        String file = "akadylan32.fnt";
        float multi = 1.0f;
        float inc = -4;
                
        if (MenuScene.versionHDCheck()){
            file = "akadylan32-hd.fnt";
            multi = 2.0f;
        }
        		  
        	// MUSIC BUTTON
        	// -----------
        
        ccColor3B colBack1 = ccColor3B.ccc3 (150, 150, 150);
        // All buttons reuse this one frame, but each needs its own CCSprite because a node can be
        // attached to only one parent.
        CCSpriteFrame buttonFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_button.png");
        
        CCSprite sprite1 = CCSprite.sprite(buttonFrame);
        CCSprite sprite2 = CCSprite.sprite(buttonFrame);
        CCSprite fg1 = CCSprite.sprite(buttonFrame);
        CCSprite fg2 = CCSprite.sprite(buttonFrame);
        
        // SOUNDON goes on toggle sub-item 0 and SOUNDOFF on sub-item 1, so index 1 is the muted
        // look.
        ECLabelBMFont label1 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.SOUNDON), file, 0.55f, multi,inc);
        ECLabelBMFont label2 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.SOUNDOFF), file, 0.55f,multi,inc);
                
        
        // The toggle invokes "controlMusic" by name on each tap and switches its own shown
        // sub-item, so the method name must not change.
        CCMenuItemToggle controlMusicMenu = CCMenuItemToggle.item(this, "controlMusic", CCMenuItemSprite.item(sprite1, fg1), 
            CCMenuItemSprite.item(sprite2,fg2));
        
        // Both labels are centred from sprite1's size, which holds for sprite2 as well because
        // every sprite comes from the same frame.
        label1.setPosition(CGPoint.ccp(sprite1.getContentSize().width/2, sprite1.getContentSize().height/2));
        label2.setPosition(CGPoint.ccp(sprite1.getContentSize().width/2, sprite1.getContentSize().height/2));
        
        controlMusicMenu.getSubItemsRef().get(0).addChild(label1,1);
        controlMusicMenu.getSubItemsRef().get(1).addChild(label2,1);
        // Syncs the toggle with the engine so the first tap and the shown label agree; unmuted
        // keeps the default index 0.
        if (SimpleAudioEngine.sharedEngine().isMute())
            controlMusicMenu.setSelectedIndex(1);
        
        // CREDITS BUTTON
        // -----------
        
		CCSprite onCredits = CCSprite.sprite(buttonFrame);
		// The grey tint (150,150,150) is the selected image, giving pressed feedback; the same
		// pattern repeats for reset and website.
		CCSprite offCredits = CCSprite.sprite(buttonFrame);
		offCredits.setColor(colBack1);
		
		// Reusing label1 is harmless because the earlier label object is already attached to its
		// sub-item.
		label1 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.CREDITS), file, 0.55f,multi,inc);
		CCMenuItemSprite creditsMenu = CCMenuItemSprite.item(onCredits, offCredits, this, "startCredits");
		label1.setPosition(CGPoint.ccp(onCredits.getContentSize().width/2f, onCredits.getContentSize().height/2f));
		creditsMenu.addChild(label1, 1);  
		
        // RESET BUTTON
        // -----------
        CCSprite onReset = CCSprite.sprite(buttonFrame);
        CCSprite offReset = CCSprite.sprite(buttonFrame);
        offReset.setColor(colBack1);
        
        label1 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.RESETGAME), file, 0.55f,multi,inc);
        CCMenuItemSprite resetMenu = CCMenuItemSprite.item(onReset, offReset, this, "resetGame");
        label1.setPosition(CGPoint.ccp(onReset.getContentSize().width/2f, onReset.getContentSize().height/2f));
        resetMenu.addChild(label1, 1);  
        
        // WWW BUTTON
        // --------
        
        CCSprite onWWW = CCSprite.sprite(buttonFrame);
        CCSprite offWWW = CCSprite.sprite(buttonFrame);
        offWWW.setColor(colBack1);
        
        label1 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.WEBSITE), file, 0.55f,multi,inc);
        CCMenuItemSprite wwwMenu = CCMenuItemSprite.item(onWWW,offWWW, this, "wwwCall");
        label1.setPosition(CGPoint.ccp(onWWW.getContentSize().width/2f, onWWW.getContentSize().height/2f));
        wwwMenu.addChild(label1, 1);  

        // The background is stretched by resolutionScale and drawn at z -10 behind the menus; on
        // non-HD it sits 15 points below centre.
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("main_menu_background.png");
        CCSprite backgroundMenu = CCSprite.sprite(frame);
        backgroundMenu.setScaleX(GameConstants.resolutionScale.x);
        backgroundMenu.setScaleY(GameConstants.resolutionScale.y);
        if (MenuScene.versionHDCheck()){
        	backgroundMenu.setPosition(CGPoint.ccp(size.width/2f, size.height/2f));
        }else{
        	backgroundMenu.setPosition(CGPoint.ccp(size.width/2f, size.height/2f-15f));
        }
        addChild(backgroundMenu, -10);
               
        // TILT TOUCH BUTTON
        // -----------

        label1 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TILT).toString()+" ", file, 0.55f,multi,inc);
        // The trailing and leading spaces pad the tilt and touch words apart where they sit side
        // by side.
        ECLabelBMFont label1touch = new ECLabelBMFont(" "+CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TOUCH).toString(), file, 0.55f,multi,inc);
        
        label2 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TILT).toString()+" ", file, 0.55f,multi,inc);
        ECLabelBMFont label2touch = new ECLabelBMFont(" "+CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TOUCH).toString(), file, 0.55f,multi,inc);
        
        CCSprite sprite3 = CCSprite.sprite(buttonFrame);
        CCSprite sprite4 = CCSprite.sprite(buttonFrame);
        CCSprite fgc1 = CCSprite.sprite(buttonFrame);
        CCSprite fgc2 = CCSprite.sprite(buttonFrame);
        
        // "controlControlss" must match the method name exactly, including the double s.
        CCMenuItemToggle itemControls = CCMenuItemToggle.item(this, "controlControlss", CCMenuItemSprite.item(sprite3, fgc1), 
            CCMenuItemSprite.item(sprite4,fgc2));
        
        // Tilt sits at one third of the width and touch at two thirds; sub-item 0 dims touch to
        // opacity 100 and sub-item 1 dims tilt, so the bright word shows the current choice.
        label1.setPosition(CGPoint.ccp(itemControls.getContentSize().width/3f,itemControls.getContentSize().height/2));
        itemControls.getSubItemsRef().get(0).addChild(label1,1);
        
        label1touch.setPosition(CGPoint.ccp(itemControls.getContentSize().width*2/3f,itemControls.getContentSize().height/2));
        itemControls.getSubItemsRef().get(0).addChild(label1touch,1);
        label1touch.setOpacity(100);
        
        label2.setPosition(CGPoint.ccp(itemControls.getContentSize().width/3f,itemControls.getContentSize().height/2));
        itemControls.getSubItemsRef().get(1).addChild(label2,1);
        label2.setOpacity(100);
        
        label2touch.setPosition(CGPoint.ccp(itemControls.getContentSize().width*2/3f,itemControls.getContentSize().height/2));
        itemControls.getSubItemsRef().get(1).addChild(label2touch,1);
        
        // When HUD.controlSetting is 0 the toggle opens on sub-item 1.
        if (HUD.controlSetting==0)
            itemControls.setSelectedIndex(1);
        
        
        
        // MENU WITH OPTIONS BUTTONS
        
        CCMenu menu = CCMenu.menu(controlMusicMenu,itemControls, creditsMenu,wwwMenu, resetMenu);

        // The items stack top to bottom in the order listed above, 3 points apart.
        menu.alignItemsVertically(3);
        // On a non-HD screen this is (width/2 * scale.x, 160 * scale.y); in HD the height becomes
        // 320 * scale.y.
        menu.setPosition(CGPoint.ccp(size.width/2*GameConstants.resolutionScale.x, multHd*160*GameConstants.resolutionScale.y));
        this.addChild(menu);
        
        // BACK BUTTON
        // ------------
        CCSpriteFrame frBack = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("back.png");
        CCSprite spr = CCSprite.sprite(frBack);
        CCSprite spr2 = CCSprite.sprite(frBack);
        CCMenuItemSprite itemBack = CCMenuItemSprite.item(spr, spr2, this, "backCallback");
        itemBack.setAnchorPoint(CGPoint.ccp(0,0));
        // With a bottom-left anchor on a 480x320 window, the button's corner lands at (4.8, 320 -
        // 52.8 = 267.2), near the top-left.
        itemBack.setPosition(CGPoint.ccp(size.width*0.01f, size.height-size.width*0.11f));
        
        menu = CCMenu.menu(itemBack);
        // With the menu at the origin, the item position set above is effectively in window
        // coordinates.
        menu.setPosition(CGPoint.ccp(0.0f, 0.0f));
        this.addChild(menu, 0);
    }
    
    
    // CONTROLS
    // ----------
    public void controlControlss(Object senderObj){
        // Flips HUD.controlSetting between 0 and 1. Any value other than 0 becomes 0.
        if (HUD.controlSetting==0){
            // Since the constructor shows sub-item 1 exactly when the setting is 0, and the toggle
            // switches its index on every tap, flipping here keeps index and setting in step.
            HUD.controlSetting = 1;
        } else {
            HUD.controlSetting= 0;
        }
    }
    
    // BACK
    // ------
    public void backCallback(Object senderObj){        
        // Each call builds a new MenuScene, so the menu is rebuilt rather than resumed.
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,MenuScene.scene()));
    }
    
    // SOUNDS
    // ----------
    public void controlSounds(Object senderObj){
        
    }
    
    // MUSIC
    // ----------
    public void controlMusic(Object senderObj){
        // The new mute state is derived from the current one rather than from the toggle's index,
        // which matches only because the constructor synced the two.
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
        boolean muted = SimpleAudioEngine.sharedEngine().isMute();
        SimpleAudioEngine.sharedEngine().setMute(!muted);
    }
    
    // WEBSITE
    // -------
    public void wwwCall(Object senderObj){
        // ACTION_VIEW hands the address to whichever app handles web links; startActivity is
        // called on the game's activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example/"));
        CCDirector.sharedDirector().getActivity().startActivity(intent); 
    }
    
    
    /**
     * Static, so it needs the director's activity as context. The confirm button plays the click
     * and calls saveData(99, -1, -1.0f), and the cancel button has no listener, so it only closes
     * the dialog.
     */
    public static Dialog createResetDialog() {
    	        
        Context context = CCDirector.sharedDirector().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle( context.getString (R.string.dialog_reset_title) );
        builder.setMessage( context.getString(R.string.dialog_reset_msg) );
        builder.setPositiveButton( context.getString (R.string.dialog_reset_confirm), new DialogInterface.OnClickListener(){
            
			public void onClick(DialogInterface dialog, int which) {
              SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");

              LevelsMenuScene.saveData(99, -1, -1.0f);
            }
          });
        
        builder.setNegativeButton( context.getString (R.string.dialog_reset_cancel), null);
            
        return builder.create();
    }
    
    
    public void resetGame(Object senderObj) {
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
        
        // Android dialogs must be shown from the UI thread, while this callback runs from the
        // cocos2d menu, so the call is posted with runOnUiThread.
        CCDirector.sharedDirector().getActivity().runOnUiThread (new Runnable () {
          public void run () {CCDirector.sharedDirector().getActivity().showDialog(0);}
       });        
    }
	
    // CREDITS
    // ----------
    public void controlCredits(Object senderObj){
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
    }
    
    // CONTROL
    // ----------
    public void controlCallback(Object senderObj){
        // Assumes the sender is a CCMenuItemToggle; index 0 selects tilt control and any other
        // index selects the pad type in the shared GameConfiguration.
        CCMenuItemToggle item = (CCMenuItemToggle)senderObj;
        GameConfiguration configuration = GameConfiguration.sharedConfiguration();
        if (item.selectedIndex()==0){
            configuration.controlType = GameConfiguration.kControlTypeTilt;
        } else {
            configuration.controlType = GameConfiguration.kControlTypePad;
        }
    }

    // START CREDITS
    // ---------------
    
    public void startCredits(Object senderObj){
        // World 0, level 0 yields "level0_0.svg", or "level0_0-IPAD.svg" in HD.
        final int world = 0;
        final int level = 0;
        CCScene scene = CCScene.node();
        String levelStr;
        
        if (MenuScene.versionHDCheck())
            levelStr = String.format("level%d_%d-IPAD.svg",world, level);
        else 
            levelStr = String.format("level%d_%d.svg",world, level);
        
        LevelsStarter game = new LevelsStarter();
        game.setLevelName(levelStr,world, level);
        
        // The HUD sits at z 10 above the game, and game.hud_ is set so the game can reach it.
        HUD hud = HUD.HUDWithGameNode(game);
        scene.addChild(hud, 10);
        game.hud_=hud;
         
        scene.addChild(game);
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f,scene));
        
    }

    public void backPressed() {
   	    // CCCallFuncN calls backCallback by name with this layer as sender, so the same
   	    // name-matching rule applies.
   	    CCCallFuncN call = CCCallFuncN.action(this, "backCallback");
   	 
   	    // START anim
   	    this.runAction(CCSequence.actions(CCDelayTime.action(0.1f),call));
   	  }
   

    
}
