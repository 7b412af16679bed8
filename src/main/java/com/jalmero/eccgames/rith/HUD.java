/*
 * Runs the overlay layer shown during a level: the corner back or pause button, the restart
 * button, the star counter, the level caption, timed tutorial texts, snow, and the pause,
 * controls-tutorial and level-summary popups. One instance is kept in a static field.
 * HUDWithGameNode either builds it or rebinds it to the next GameNode, unless resetHUD asks for a
 * fresh one. Buttons and timed actions reach their handlers through method-name strings, so
 * renaming a handler breaks the button that names it. The static controlSetting, the joystick and
 * the persisted (-8, -1) slot are updated together whenever the control mode changes, and
 * menuVisible blocks the corner buttons while a popup covers the game.
 */
package com.jalmero.eccgames.rith;

import android.content.Context;

import com.velteno.rollinthehole.android.row.R;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseSineIn;
import org.cocos2d.actions.ease.CCEaseSineInOut;
import org.cocos2d.actions.ease.CCEaseSineOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4F;

/**
 * Also receives the system back and menu keys through the two callback interfaces; both open the
 * pause menu through buttonMenu.
 */
public class HUD extends CCLayer implements SystemBackButtonCallback, SystemMenuButtonCallback {
	/**
	 * Parent node of the three star sprites in the top-right corner. onUpdateScore builds it only
	 * when worldNumber is not 0, and replaces it on every call.
	 */
	CCNode score_;
	GameNode game;
	private CCMenu menuBack_;
	private CCMenu menu_;
	private CCMenu menu2_;
	/**
	 * When set, the next HUDWithGameNode call drops the cached instance's references and children
	 * and builds a new HUD; the flag then clears itself.
	 */
	public static boolean resetHUD = false;
	/**
	 * The single HUD shared by successive levels; fields left by one level carry over unless
	 * updateWithGameNode resets them.
	 */
	private static HUD instance;
	
	/**
	 * Returns the cached HUD bound to game. It builds a new one when none exists or when resetHUD
	 * was set; otherwise it rebinds the existing one through updateWithGameNode.
	 */
	static public HUD HUDWithGameNode(GameNode game) {
		if (resetHUD) {
			if (instance != null) {
				instance.scoreSprite = null;
				instance.timeSprite = null;
				instance.totorialElements = null;
				instance.backgroundMenu = null;
				instance.pucharSprite = null;
				instance.levelLabel = null;
				instance.menuBack_ = null;
				instance.menu_ = null;
				instance.menu2_ = null;
				instance.emitter = null;
				// Children are removed with cleanup, so their running actions stop before the
				// instance is dropped.
				instance.removeAllChildren(true);
				instance.game = null;
				instance = null;
				System.gc();
			}
			
			HUD.resetHUD = false;
		}
		
		if (instance == null) {
			instance = new HUD(game);
		} else {
			instance.updateWithGameNode(game);
		}
		
		return instance;
	}
	
	/**
	 * Created once per HUD and handed to each level's hero, in the constructor and again in
	 * updateWithGameNode.
	 */
	Joystick joystick;
	
	/**
	 * Builds every element for the first level. The layer starts hidden with menuVisible false; no
	 * code in this class makes the layer itself visible.
	 */
	public HUD(GameNode aGame) {
		setIsTouchEnabled(true);

		game = aGame;
		setVisible(false);
		
		menuVisible = false;

		CGSize s = CCDirector.sharedDirector().winSize();
		
		GameConfiguration config = GameConfiguration.sharedConfiguration();
		int control = config.controlType;
		int button = config.controlButton;

		joystick = Joystick.joystick();
		addChild(joystick);
		switch (button) {
			case GameConfiguration.kControlButton0:
				joystick.setButton(0, false);
			case GameConfiguration.kControlButton1:
				joystick.setButton(1, false);
				break;
			default:
				break;
		}
		
		// The hero reads input from this joystick, so the link has to be redone for each new
		// GameNode, as updateWithGameNode does.
		game.hero_.joystick_ = joystick;
		
		// The pad stays off unless the configured control type is kControlTypePad, in which case
		// it is placed at the centre of the window.
		joystick.setPadEnabled(false);
		if (control == GameConfiguration.kControlTypePad) {
			joystick.setPadEnabled(true);
			joystick.padPosition_ =CGPoint.ccp(s.width/2, s.height/2);
		}

		// Scale for pixel margins. It is 2 on iPad, where the -hd sprite sheet is loaded, so a
		// 5-point margin becomes 10 pixels.
		float multHd = 1.0f;
		
		if (!game.IPAD) {				
			// The sheet has to be loaded before any spriteFrameByName lookup below, or the frames
			// are not found.
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
			totorialElements = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("toutorial_empty.png"));
		} else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
			multHd = 2.0f;
			totorialElements = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("toutorial_empty.png"));
		}
		
		// Container for every tutorial text, arrow and guide line, drawn at z 10 above the
		// buttons; clearing its children clears the whole tutorial.
		addChild(totorialElements, 10);
		
		// FRAME 0
		
		CCSpriteFrame itemFrame0 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_back.png");
		CCSpriteFrame itemFrame1 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu.png");
		
		CCSprite itemSpr0 = CCSprite.sprite(itemFrame0);
		CCSprite itemSpr1 = CCSprite.sprite(itemFrame1);
		
		CCSprite itemSpr0prest = CCSprite.sprite(itemFrame0);
		CCSprite itemSpr1prest = CCSprite.sprite(itemFrame1);
		
		// Both corner items call buttonMenu. The pressed sprite is an untinted copy of the normal
		// one, so a press shows no visual change.
		CCMenuItemSprite itemPause0 = CCMenuItemSprite.item(itemSpr0, itemSpr0prest, this, "buttonMenu");
		CCMenuItemSprite itemPause1 = CCMenuItemSprite.item(itemSpr1, itemSpr1prest, this, "buttonMenu");

		CGSize itemPause0ContentSize = itemPause0.getContentSize();
		CGSize itemPause1ContentSize = itemPause1.getContentSize();
		
		// On small screens an invisible item extends the touch area of the button
		if (MenuScene.versionSmallCheck()) {
			CCMenuItemSprite extendingItemPause0 = CCMenuItemSprite.item(
				CCSprite.sprite("empty_tex.png"),
				CCSprite.sprite("empty_tex.png")
				, this, "buttonMenu"
			);
			extendingItemPause0.setContentSize(itemPause0.getContentSize());
			
			menuBack_ = CCMenu.menu(itemPause0, extendingItemPause0);
			
			// Because the pair is centred on the menu position, the menu sits a full item height
			// plus 5 points below the top, instead of half a height, so the visible upper item
			// stays near the top edge.
			CGPoint itemPause0Position = CGPoint.ccp(itemPause0ContentSize.width / 2 + 5.0f * multHd, s.height - itemPause0ContentSize.height - 5.0f * multHd);
			menuBack_.setPosition(itemPause0Position);
			
			menuBack_.alignItemsVertically();
		} else {
			menuBack_ = CCMenu.menu(itemPause0);
			
			// Without the extra item, the single button's centre is half its height plus 2.5
			// points (5 pixels on iPad) below the top edge.
			CGPoint itemPause0Position = CGPoint.ccp(itemPause0ContentSize.width / 2 + 5.0f * multHd, s.height - itemPause0ContentSize.height / 2 - 2.5f * multHd);
			menuBack_.setPosition(itemPause0Position);
		}
		
		if (MenuScene.versionSmallCheck()) {
			CCMenuItemSprite extendingItemPause1 = CCMenuItemSprite.item(
				CCSprite.sprite("empty_tex.png"),
				CCSprite.sprite("empty_tex.png")
				, this, "buttonMenu"
			);
			extendingItemPause1.setContentSize(itemPause1.getContentSize());
			menu_ = CCMenu.menu(itemPause1, extendingItemPause1);

			CGPoint itemPause1Position = CGPoint.ccp(itemPause1ContentSize.width / 2 + 5.0f * multHd, s.height - itemPause1ContentSize.height - 5.0f * multHd);
			menu_.setPosition(itemPause1Position);
			
			menu_.alignItemsVertically();
		} else {
			menu_ = CCMenu.menu(itemPause1);
			CGPoint itemPause1Position = CGPoint.ccp(itemPause1ContentSize.width / 2 + 5.0f * multHd, s.height - itemPause1ContentSize.height / 2 - 2.5f * multHd);
			menu_.setPosition(itemPause1Position);
		}
		
		// World 0 shows the back button and every other world the pause button. Both call
		// buttonMenu, which checks the world again to decide what to do.
		if (game.worldNumber == 0)
			addChild(menuBack_, 1);
		else
			addChild(menu_, 1);
		
		// FRAME2
		
		CCSpriteFrame itemFrame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("reset.png");
		
		CCSprite itemSpr2 = CCSprite.sprite(itemFrame2); 
		CCSprite itemSpr2prest = CCSprite.sprite(itemFrame2); 
		
		CCMenuItemSprite itemRestart = CCMenuItemSprite.item(itemSpr2, itemSpr2prest, this, "buttonRestart");

		CGSize itemRestartContentSize = itemRestart.getContentSize(); 
		
		if (MenuScene.versionSmallCheck()) {
			CCMenuItemSprite extendingItemRestart = CCMenuItemSprite.item(
				CCSprite.sprite("empty_tex.png"),
				CCSprite.sprite("empty_tex.png")
				, this, "buttonRestart"
			);
			extendingItemRestart.setContentSize(itemRestart.getContentSize());
			
			// The restart button sits in the top-right corner, using the same margins as the left
			// buttons.
			CGPoint itemRestartPosition = CGPoint.ccp(s.width - itemRestartContentSize.width / 2 - 2.5f * multHd, s.height - itemRestartContentSize.height - 5.0f * multHd);
			
			menu2_ = CCMenu.menu(itemRestart, extendingItemRestart);
			menu2_.setPosition(itemRestartPosition);

			menu2_.alignItemsVertically();
		} else {
			CGPoint itemRestartPosition = CGPoint.ccp(s.width - itemRestartContentSize.width / 2 - 2.5f * multHd, s.height - itemRestartContentSize.height / 2 - 2.5f * multHd);
			menu2_ = CCMenu.menu(itemRestart);
			menu2_.setPosition(itemRestartPosition);
		}
		
		// World 0 gets no restart button and no level caption.
		if (game.worldNumber != 0) {
			addChild(menu2_, 1);
			displayLevel(null, false);
		}
		
		// Snow falls only in world 2.
		if (game.worldNumber == 2) {
			emiterSnow();
		} else {
			emitter = null;
		}
		
		// oldScore_ is cleared before the first star draw, so no star bounces on entry; with
		// newScore 0 all three stars are drawn dimmed.
		oldScore_ = 0;
		onUpdateScore(0);
		
		pendingRestart = false;
    }

	/**
	 * Rebinds the cached HUD to a new level. It first removes what the previous level left
	 * (popups, tutorial items, summary sprites, caption, snow), then repeats the world-dependent
	 * choices the constructor makes.
	 */
	private void updateWithGameNode(GameNode aGame) {
		setIsTouchEnabled(true);
		
		game = aGame;
		setVisible(false);
		
		menuVisible = false;

		if (backgroundMenu != null) {
			removeChild(backgroundMenu, true);
			backgroundMenu = null;
		}
		
		if (totorialElements != null) {
			// Only the children are removed; the container itself is kept because the tutorial
			// helpers add to it.
			totorialElements.removeAllChildren(true);
		}

		// These summary sprites hung under backgroundMenu, which was already removed above, so
		// only the references remain to be dropped.
		timeSprite = null;
		pucharSprite = null;
			
		game.hero_.joystick_ = joystick;
		
		// Removed without cleanup because the same menu objects are added back and reused.
		removeChild(menuBack_, false);
		removeChild(menu_, false);
		
		if (game.worldNumber == 0)
			addChild(menuBack_, 1);
		else
			addChild(menu_, 1);

		// The old caption is removed so that displayLevel builds a fresh one with the new level's
		// text.
		if (levelLabel != null) {
			removeChild(levelLabel, true);
			levelLabel = null;
		}
		
		removeChild(menu2_, false);
		
		if (game.worldNumber != 0) {
			addChild(menu2_, 1);
			displayLevel(null, false);
		}
		
		// Entering world 2 replaces any existing emitter inside emiterSnow; any other world stops
		// and removes it.
		if (game.worldNumber == 2) {
			emiterSnow();
		} else if (emitter != null) {
			emitter.stopSystem();
			removeChild(emitter, true);
			emitter = null;
		}
		
		oldScore_ = 0;
		onUpdateScore(0);
		
		joystick.reset();
		menuBack_.reset();
		menu_.reset();
		menu2_.reset();
    }
	
	
	CCLabel levelLabel;
	
	/**
	 * True while a popup (pause menu, controls tutorial or level summary) is up. buttonRestart and
	 * buttonMenu do nothing while it is set, and playCall clears it.
	 */
	boolean menuVisible;
	
	private void onUpdateTime(float duration) {
	}
	
	/**
	 * Redraws the three corner stars: the first newScore stars at full opacity and the rest at 50.
	 * Nothing is drawn in world 0.
	 */
	public void onUpdateScore(int newScore) {
		if (game.worldNumber != 0) {
			CGSize s = CCDirector.sharedDirector().winSize();
			
			if (score_ != null) {
				removeChild(score_, true);
			}
			
			float multHd = 1.0f;
			
			if (game.IPAD) {
				multHd = 2.0f;
			}
			
			score_ = CCNode.node();
			for (int z=0; z<3; z++) {
				CCSprite stars;
				// Filled and empty stars use the same frame; only the opacity, 255 or 50, tells
				// them apart.
				if (z < newScore) {
					stars = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gwiazdka-off.png"));
					stars.setOpacity(255);
					
					// Only stars gained since oldScore_ get the bounce. Example: oldScore_ 1 and
					// newScore 3 bounce stars 1 and 2, while star 0 stays still.
					if (z >= oldScore_) {
						stars.runAction(CCCallFuncN.action(this, "showPopupWindow"));
					}
				} else {
					stars = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gwiazdka-off.png"));
					stars.setOpacity(50);
				}
				
				// Example with a 30-point star at scale 1 on a 480-wide window, multHd 1: x is 480
				// + 30z - 90 - 20, giving 370, 400 and 430 for z 0 to 2.
				stars.setPosition(CGPoint.ccp(s.width + z * stars.getContentSize().width * stars.getScale() - 3 * stars.getContentSize().width - 20.0f * multHd, s.height - stars.getContentSize().height / 2 - 6.0f * multHd));
				score_.addChild(stars, 1);
			}
	
			addChild(score_, 10);
		}
	}
	
	/**
	 * Star count already shown; stars at or above this index bounce when onUpdateScore fills them.
	 */
	int oldScore_;
	
	void onUpdateLives(int newLives) {
	}
	
	CCSprite head;
	CCSprite pandaBody;
	CCSprite totorialElements;
	CCBitmapFontAtlas label1;
	CCBitmapFontAtlas label2;
	
	CCSprite fingerL;
	CCSprite fingerR;
	
	/**
	 * Adds a rotated arrow at a point given in small-screen coordinates, maps it the same way
	 * createText maps its labels, and fades it out with toutorialAction.
	 */
	private void showTutorialArrow(CGPoint Pozycja, float angle) {
		
		if (game.IPAD) {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
		} else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
		}
		
		CCSprite label = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("toutorial_arrow.png"));
		label.setPosition(Pozycja);
		
		if (game.IPAD) {
			// On iPad the point is doubled and moved by (64, 32), so (180, 275) becomes (424,
			// 582).
			label.setPosition(CGPoint.ccp(64 + Pozycja.x * 2, 32 + Pozycja.y * 2));
		}
		
		// In both cases half the resolution offset, scaled by GLOBALSCALE, is then added.
		label.setPosition(label.getPosition().x + GameConstants.resolutionOffset.x / 2 * game.GLOBALSCALE, label.getPosition().y + GameConstants.resolutionOffset.y / 2 * game.GLOBALSCALE);
		label.setRotation(angle);
		
		totorialElements.addChild(label, 10);
		toutorialAction(label);
	}
	
	/**
	 * Shows the centre guide image at a fixed opacity with no fade, so it stays until the
	 * container's children are removed. Nothing is shown while tilt control (accelControl_) is on.
	 */
	private void showTutorialLine(int opacity) {
		if (joystick.accelControl_) return;
		
		if (game.IPAD) {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
		} else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
		}

		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("toutorial_lev1_3.png");
		CCSprite label = CCSprite.sprite(frame);
		
		CGSize winSize = CCDirector.sharedDirector().winSize();
		
		label.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		
		totorialElements.addChild(label, 10);
		
		label.setOpacity(opacity);
	}
	
	/**
	 * Shows the same image, but runs it through toutorialAction, so it fades in and removes itself
	 * after 9.5 seconds.
	 */
	private void showTutorialLine() {
		if (joystick.accelControl_) return;
		
		if (game.IPAD) {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
		} else {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
		}

		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("toutorial_lev1_3.png");
		CCSprite label = CCSprite.sprite(frame);
		
		CGSize winSize = CCDirector.sharedDirector().winSize();
		
		label.setPosition(CGPoint.ccp(winSize.width / 2, winSize.height / 2));
		
		totorialElements.addChild(label, 10);
		toutorialAction(label);
	}
	
	
	/**
	 * When true, buttonRestart and buttonMenu ignore taps; the constructor sets it to false.
	 */
	boolean pendingRestart;
	
	CCBitmapFontAtlas buttonlabel;
	CCBitmapFontAtlas buttonlabel2;
	CCBitmapFontAtlas buttonlabel2prs;
	CCBitmapFontAtlas buttonlabel2tilt;
	CCBitmapFontAtlas buttonlabel2tiltprs;
	
	CCBitmapFontAtlas buttonlabeltilt;
	CCBitmapFontAtlas buttonlabelPrs;
	CCBitmapFontAtlas buttonlabeltiltPrs;
	
	/**
	 * Toggle of the controls tutorial; controlToutorialControls reads its selected index.
	 */
	CCMenuItemToggle itemControls;
	
	CCSprite backgroundMenu;
	
	/**
	 * Opens the controls tutorial popup. It shows a device picture animated for the chosen mode, a
	 * toggle between the two control texts, and a GO_TO_GAME button that closes it through
	 * playCall.
	 */
	public void runVersion5Toutorial() {
		final String fontType = "akadylan32.fnt";
		float fntMult = 1.0f;
		
		// The game is paused and menuVisible is set, so the corner buttons ignore taps until
		// playCall undoes both.
		game.pauseGame(true);
		menuVisible = true;
		
		String file = fontType;
		float multHd = 1.0f;
		
		if (MenuScene.versionHDCheck()) {
			file = "akadylan32-hd.fnt";
			fntMult = 2.0f;
			multHd = 2.0f;
		}

		CGSize s = CCDirector.sharedDirector().winSize();
		
		backgroundMenu = CCSprite.sprite("empty_tex.png");
		// The empty texture is stretched over the whole window and tinted black at 180 of 255,
		// dimming the game behind the popup.
		backgroundMenu.setTextureRect(0, 0, s.width, s.height, false);
		
		backgroundMenu.setPosition(s.width / 2, s.height / 2);
		backgroundMenu.setColor(ccColor3B.ccBLACK);
		backgroundMenu.setOpacity(180);
		
		addChild(backgroundMenu, 100);
		
		CCSprite backgroundNode = CCSprite.sprite("empty_tex.png"); 
		
		backgroundNode.setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
		backgroundMenu.addChild(backgroundNode, 100);
		
		String tutFile = "tut.png";
		if (MenuScene.versionHDCheck()) {
			tutFile = "tut-hd.png";
		}
		
		// The two copies of the tutorial image meet at the node's centre. The first ends at x 0
		// through its right-edge anchor; the second is mirrored and starts there through its
		// left-edge anchor.
		CCSprite backgroundNode1 = CCSprite.sprite(tutFile);
		backgroundNode1.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		backgroundNode1.setPosition(CGPoint.ccp(0.0f, 0.0f));
		backgroundNode.addChild(backgroundNode1, 1);
		
		CCSprite backgroundNode2 = CCSprite.sprite(tutFile);
		backgroundNode2.setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
		backgroundNode2.setFlipX(true);
		backgroundNode.addChild(backgroundNode2, 1);
	
		
		label1 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.PRESS_SIDES), file, 0.80f, fntMult, -4.0f);
		label1.setPosition(CGPoint.ccp(0.0f, 175.0f * multHd));
		backgroundNode.addChild(label1, 3);
		
		label2 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.TO_MOVE_PANDA), file, 0.70f, fntMult, -4.0f);
		label2.setPosition(CGPoint.ccp(0.0f, 150.0f * multHd));
		backgroundNode.addChild(label2, 3);
		
		// Each toggle state carries two separate labels, one per control text, so each half can be
		// dimmed on its own.
		buttonlabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TILT).toString() + " ", file, 0.55f, fntMult, -4.0f);
		buttonlabeltilt = new ECLabelBMFont(" " + CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TOUCH).toString(), file, 0.55f, fntMult, -4.0f);
		
		buttonlabelPrs = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TILT).toString() + " ", file, 0.55f, fntMult, -4.0f);
		buttonlabeltiltPrs = new ECLabelBMFont(" " + CCDirector.sharedDirector().getActivity().getText(R.string.CONTR_TOUCH).toString(), file, 0.55f, fntMult, -4.0f);

		
		if (MenuScene.versionHDCheck()) {
			backgroundIpod = CCSprite.sprite("tut_ipod_hd.png");
		} else {
			backgroundIpod = CCSprite.sprite("tut_ipod_sd.png");
		}
		
		backgroundIpod.setAnchorPoint(0.5f, 0.1f);
		backgroundIpod.setPosition(0.0f, -65.0f * multHd);
		backgroundIpod.setScale(0.9f);
		backgroundNode.addChild(backgroundIpod, 1);
		
		ccColor3B col = new ccColor3B(150, 150, 150);
		
		CCSpriteFrame itemFrameButton = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_button.png");
		
		CCSprite itemButton = CCSprite.sprite(itemFrameButton);
		CCSprite itemButtonPress = CCSprite.sprite(itemFrameButton);		
		itemButtonPress.setColor(col);
		
		ECLabelBMFont goToGame = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.GO_TO_GAME), file, 0.55f, fntMult, -4.0f);
		goToGame.setPosition(CGPoint.ccp(itemButton.getContentSize().width / 2, itemButton.getContentSize().height / 2));

		CCMenuItemSprite item0 = CCMenuItemSprite.item(itemButton, itemButtonPress, this, "playCall");
		item0.addChild(goToGame, 1);
		
		CCSprite itemControlButton = CCSprite.sprite(itemFrameButton);
		CCSprite itemControlButtonPress = CCSprite.sprite(itemFrameButton);
		itemControlButtonPress.setColor(col);
		
		CCSprite itemControlButton2 = CCSprite.sprite(itemFrameButton);
		CCSprite itemControlButtonPress2 = CCSprite.sprite(itemFrameButton);
		itemControlButtonPress2.setColor(col);
		
		itemControls = CCMenuItemToggle.item(this, "controlToutorialControls",
				CCMenuItemSprite.item(itemControlButton, itemControlButtonPress),
				CCMenuItemSprite.item(itemControlButton2, itemControlButtonPress2));
		
		buttonlabel.setPosition(CGPoint.ccp(itemControls.getContentSize().width / 3.0f, itemControls.getContentSize().height / 2.0f));
		itemControls.getSubItemsRef().get(0).addChild(buttonlabel, 1);
		buttonlabeltilt.setPosition(CGPoint.ccp(itemControls.getContentSize().width * 2.0f / 3.0f, itemControls.getContentSize().height / 2.0f));
		itemControls.getSubItemsRef().get(0).addChild(buttonlabeltilt, 1);
		// State 0 shows the first text bright and the second at opacity 100; state 1, built below,
		// dims the first text instead.
		buttonlabeltilt.setOpacity(100);
		
		buttonlabelPrs.setPosition(CGPoint.ccp(itemControls.getContentSize().width / 3.0f, itemControls.getContentSize().height / 2.0f));
		itemControls.getSubItemsRef().get(1).addChild(buttonlabelPrs, 1);
		buttonlabelPrs.setOpacity(100);
		
		buttonlabeltiltPrs.setPosition(CGPoint.ccp(itemControls.getContentSize().width * 2.0f / 3.0f, itemControls.getContentSize().height / 2.0f));
		itemControls.getSubItemsRef().get(1).addChild(buttonlabeltiltPrs, 1);
		
		// controlSetting 0, which displayLevel maps to accelControl_ true, starts the toggle in
		// state 1.
		if (controlSetting == 0)
			itemControls.setSelectedIndex(1);
		
		pandaBody = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("panda-ship-01.png"));
		pandaBody.setScale(0.5f);
		pandaBody.setPosition(backgroundIpod.getContentSize().width / 2, backgroundIpod.getContentSize().height / 1.86f + 22.0f * multHd);
		backgroundIpod.addChild(pandaBody, 1);

		head = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("panda-ship-02.png"));
		head.setScale(0.5f);
		head.setPosition(backgroundIpod.getContentSize().width / 2, backgroundIpod.getContentSize().height / 1.86f + 22.0f * multHd);
		backgroundIpod.addChild(head, 1);
		
		// Both fingers start fully transparent. tutorialiPodTouch fades them in and
		// tutorialiPodTilt hides them.
		fingerL = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("tut_finger.png"));
		fingerL.setScale(0.7f);
		fingerL.setPosition(backgroundIpod.getContentSize().width / 2 - 60 * multHd, backgroundIpod.getContentSize().height / 2 - 80 * multHd);
		fingerL.setRotation(40);
		fingerL.setOpacity(0);
		backgroundIpod.addChild(fingerL, 10);
		
		fingerR = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("tut_finger.png"));
		fingerR.setFlipX(true);
		fingerR.setScale(0.7f);
		fingerR.setPosition(backgroundIpod.getContentSize().width / 2 + 60 * multHd, backgroundIpod.getContentSize().height / 2 - 80 * multHd);
		fingerR.setRotation(-40);
		fingerR.setOpacity(0);
		backgroundIpod.addChild(fingerR, 10);
		
		if (LevelsMenuScene.loadPlist(-8, -1) == 1) {
			// Applies the toggle's starting state once, so the joystick, the saved slot and the
			// animation match it before any tap.
			controlToutorialControls(itemControls);
		} else {
			controlToutorialControls(itemControls);
		}
		
		// The menu is placed 150 points (300 on HD) below the node's centre, under the device
		// picture.
		CCMenu menu = CCMenu.menu(itemControls, item0);
		menu.alignItemsVertically(-5.0f * multHd);
		menu.setPosition(backgroundNode.getContentSize().width / 2, -150.0f * multHd); 
		backgroundNode.addChild(menu, 3);
		
	}
	
	/**
	 * Static, so the chosen control mode outlives HUD rebuilds. Value 1 goes with
	 * touchTiltControl(true) and accelControl_ false; value 0 goes with the opposite.
	 */
	static short controlSetting = 0;
	
	/**
	 * Toggle callback of the tutorial popup. The selected index sets the joystick mode, the saved
	 * value, the demo animation and controlSetting, with index 0 mapping to controlSetting 1.
	 */
	public void controlToutorialControls(Object sender) {
		CCMenuItemToggle item = (CCMenuItemToggle)sender;
		
		if (item.selectedIndex() == 0) {
			// The caption is replaced with fixed English text here, not the localized string it
			// was built with.
			label1.setString("Press sides");
			joystick.touchTiltControl(true);
			// Stores 0.0 for this mode and 1.0 for the other in the (-8, -1) slot, the same values
			// displayLevel and controlControls write.
			LevelsMenuScene.saveData(-8, -1, 0.0f);
			tutorialiPodTouch();
			controlSetting = 1;
		} else {
			label1.setString("Tilt device");
			joystick.touchTiltControl(false);
			LevelsMenuScene.saveData(-8, -1, 1.0f);
			tutorialiPodTilt();
			controlSetting = 0;
		}
	}
	
	CCSprite backgroundIpod;
	
	/**
	 * Restarts the rolling animation of the tutorial figure on the device picture.
	 */
	void tutorialPandaBody() {
		pandaBody.stopAllActions();
		head.stopAllActions();
		
		pandaBody.setRotation(0.0f);
		head.setRotation(0.0f);
		
		// Rotation and x are reset first, so restarting does not build on an offset left behind by
		// the stopped actions.
		pandaBody.setPosition(backgroundIpod.getContentSize().width / 2, pandaBody.getPosition().y);
		head.setPosition(backgroundIpod.getContentSize().width / 2, head.getPosition().y);
		
		float multHd = 1.0f;
		
		if (MenuScene.versionHDCheck()) {
			multHd = 2.0f;
		}
		
		// Each 6-second cycle moves +40, -80 and +40 points (doubled on HD), ending where it
		// began; 1000 repeats last about 100 minutes.
		pandaBody.runAction(CCRepeat.action(CCSequence.actions(
				CCEaseSineOut.action(CCMoveBy.action(1.50f, CGPoint.ccp(40.0f * multHd,0.0f))),
				CCEaseSineInOut.action(CCMoveBy.action(3.0f, CGPoint.ccp(-80.0f * multHd,0.0f))),
				CCEaseSineIn.action(CCMoveBy.action(1.50f, CGPoint.ccp(40.0f * multHd, 0.0f)))
		), 1000));
		
		// The body spins +360, -720 and +360 degrees in step with the move, so it rolls back and
		// forth; the head moves with it but does not spin.
		pandaBody.runAction(CCRepeat.action(CCSequence.actions(
				CCEaseSineOut.action(CCRotateBy.action(1.50f, 360.0f)),
				CCEaseSineInOut.action(CCRotateBy.action(3.0f, -720.0f)),
				CCEaseSineIn.action(CCRotateBy.action(1.50f, 360.0f))
		), 1000));
		
		head.runAction(CCRepeat.action(CCSequence.actions(
				CCEaseSineOut.action(CCMoveBy.action(1.50f, CGPoint.ccp(40.0f * multHd,0.0f))),
				CCEaseSineInOut.action(CCMoveBy.action(3.0f, CGPoint.ccp(-80.0f * multHd,0.0f))),
				CCEaseSineIn.action(CCMoveBy.action(1.50f, CGPoint.ccp(40.0f * multHd, 0.0f)))
		), 1000));
		
	}
	
	/**
	 * Demo for tilt mode: hides the fingers, rocks the device picture, and restarts the figure's
	 * roll.
	 */
	void tutorialiPodTilt() {
		fingerL.stopAllActions();
		fingerR.stopAllActions();
		backgroundIpod.stopAllActions();

		fingerL.setVisible(false);
		fingerR.setVisible(false);
		
		// Tilts to 15 degrees and waits 0.5 s, then swings between -15 and 15 with a 2-second hold
		// at each side, 6 seconds per cycle.
		backgroundIpod.runAction(CCSequence.actions(
			CCEaseSineInOut.action(CCRotateTo.action(0.50f, 15.0f)),
			CCDelayTime.action(0.5f),
			CCRepeat.action(CCSequence.actions(
				CCEaseSineInOut.action(CCRotateTo.action(1.00f, -15.0f)),
				CCDelayTime.action(2.0f),
				CCEaseSineInOut.action(CCRotateTo.action(1.00f, 15.0f)),
				CCDelayTime.action(2.0f)
				), 1000)
			));
		
		tutorialPandaBody();
	}
	
	/**
	 * Demo for touch mode: levels the device picture, then flashes the right and left fingers in
	 * turn while the figure rolls.
	 */
	void tutorialiPodTouch() {
		backgroundIpod.stopAllActions();
		
		backgroundIpod.setRotation(0.0f);
		
		fingerL.setVisible(true);
		fingerR.setVisible(true);
		
		fingerL.setOpacity(0);
		fingerR.setOpacity(0);
		
		// The right finger flashes once for 1.1 s, then repeats a 6 s cycle (3 s wait, 0.25 in,
		// 2.5 hold, 0.25 out). It is therefore visible from about 4.1 to 7.1 s, while the left
		// finger, starting at 1.15 s, is visible from about 1.15 to 4.15 s, so the fingers
		// alternate.
		fingerR.runAction(CCSequence.actions(
				CCFadeIn.action(0.05f),
				CCDelayTime.action(0.8f),
				CCFadeOut.action(0.25f),
				CCRepeat.action(CCSequence.actions(
					CCDelayTime.action(3.0f),
					CCFadeIn.action(0.25f),
					CCDelayTime.action(2.5f),
					CCFadeOut.action(0.25f)
				), 1000)
		));
		
		fingerL.runAction(CCSequence.actions(
				CCDelayTime.action(1.15f),
				CCRepeat.action(CCSequence.actions(
					CCFadeIn.action(0.25f),
					CCDelayTime.action(2.5f),
					CCFadeOut.action(0.25f),
					CCDelayTime.action(3.0f)
				), 1000)
		));
		
		tutorialPandaBody();
	}

	/**
	 * Adds a centred text that bounces in with showPopupWindow. Unlike showTutorial, it is never
	 * faded or removed on its own.
	 */
	private void showCredits(CGPoint Pozycja, String TekstTutorial) {
		CCSprite label = createText(Pozycja, TekstTutorial);
		label.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		totorialElements.addChild(label, 10);
		showPopupWindow(label);
	}

	/**
	 * Adds a text anchored at its bottom-left corner that fades in, stays, fades out and removes
	 * itself.
	 */
	private void showTutorial(CGPoint Pozycja, String TekstTutorial) {
		CCSprite label = createText(Pozycja, TekstTutorial);
		totorialElements.addChild(label, 10);
		toutorialAction(label);
	}
	
	/**
	 * Builds an 18-point label (36 on iPad), anchored at its bottom-left, and positioned with the
	 * same iPad doubling and offset that showTutorialArrow uses.
	 */
	private CCSprite createText(CGPoint Pozycja, String TekstTutorial) {
		float multHd = 1.0f;
		
		if (game.IPAD) {
			multHd = 2.0f;
		}
		
		CCLabel label = CCLabel.makeLabel(TekstTutorial, "Comic Book Commando.ttf", 18.0f * multHd);
		
		// Text is white in world 3 and black in every other world.
		if (game.worldNumber == 3) {
			label.setColor(ccColor3B.ccWHITE);
		} else {
			label.setColor(ccColor3B.ccBLACK);
		}
		
		label.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		label.setPosition(Pozycja);
		
		if (game.IPAD) {
			label.setPosition(CGPoint.ccp(64 + Pozycja.x * 2, 32 + Pozycja.y * 2));
		}
		
		label.setPosition(label.getPosition().x + GameConstants.resolutionOffset.x / 2 * game.GLOBALSCALE, label.getPosition().y + GameConstants.resolutionOffset.y / 2 * game.GLOBALSCALE);
		
		return label;
	}
	
	/**
	 * Fades the label in over 0.5 s, holds it 6 s, fades it out over 3 s, then removeObjectCall
	 * removes it: 9.5 seconds in total.
	 */
	private void toutorialAction(CCSprite label) {
		label.setOpacity(0);
		
		CCFiniteTimeAction sleep = CCDelayTime.action(6.0f);
		CCFiniteTimeAction fade = CCFadeOut.action(3.0f);

		CCFiniteTimeAction fadein = CCFadeIn.action(0.5f);
		
		CCFiniteTimeAction warstwa = CCCallFuncN.action(this, "removeObjectCall");
		
		CCAction big_seq = CCSequence.actions(fadein,  sleep, fade, warstwa);
		label.runAction(big_seq);
	}
	
	/**
	 * Pauses or resumes the actions of the container's direct children through the shared action
	 * manager, freezing their fades. Deeper descendants are left alone.
	 */
	void pauseToutorial(boolean pause) {
		if (totorialElements.getChildren() != null) {
			for (CCNode sprite : totorialElements.getChildren()) {
				if (pause)
					CCActionManager.sharedManager().pause(sprite);
				else
					CCActionManager.sharedManager().resume(sprite);
			}
		}
	}
	
	/**
	 * The controls tutorial opens only on world 1, level 1, and only after the entering transition
	 * has finished.
	 */
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		
		if (game.worldNumber == 1 && game.levelNumber == 1) {
			runVersion5Toutorial();
		}
	}
	
	/**
	 * Trigger callback. The sender has to be a trigger, and its textId picks the texts, arrows and
	 * guide lines to add; an unmatched id only makes the container visible.
	 */
	public void showToutorial(Object sender) {
		CGSize s = CCDirector.sharedDirector().winSize();
		
		// The offset is subtracted here, and createText adds back half of it; only ids 3 and 7 use
		// these values.
		s.width -= GameConstants.resolutionOffset.x;
		s.height -= GameConstants.resolutionOffset.y;
		
		trigger trigger = (trigger)sender;

		// Passing true makes the tutorial container visible.
		hideToutorialLayer(true);
		Context ctx = CCDirector.sharedDirector().getActivity();
		
		// Each id is checked in its own if; since the ids all differ, at most one block runs.
		if (trigger.textId == 1) {
			showTutorialLine(255);
		}
		
		if (trigger.textId == 2) {
			showTutorial(CGPoint.ccp(180, 110), ctx.getText(R.string.Roll_in_the_Hole).toString());
		}
		
		if (trigger.textId == 3) {
			showTutorial(CGPoint.ccp(s.width / 2, s.height * 2 / 3), ctx.getText(R.string.Dont_roll_off_the_ends_).toString());
		}
		
		if (trigger.textId == 5) {
			showTutorial(CGPoint.ccp(170, 300), ctx.getText(R.string.Try_to_catch).toString());
			showTutorial(CGPoint.ccp(170, 285), ctx.getText(R.string.the_LOLLIPOPS).toString());
			showTutorialArrow(CGPoint.ccp(180,275),210);
			showTutorialLine(110);
		}
		
		// Ids 5555 and 5 show the guide line with no fade, at opacity 20 or 110, so it stays until
		// the container's children are removed.
		if (trigger.textId == 5555) {
			showTutorialLine(20);
		}
		
		if (trigger.textId == 5444) {

			int pomx = 0;
			int pomy = 0;
			
			// On iPad this id gets an extra (30, 25) shift before createText doubles it: (180,
			// 415) becomes (210, 440), then (484, 912).
			if (game.IPAD) {
				pomx = 30;
				pomy = 25;
			}
			
			showTutorial(CGPoint.ccp(180 + pomx, 415 + pomy), ctx.getText(R.string.Press_if_you_need).toString());
			showTutorial(CGPoint.ccp(180 + pomx, 400 + pomy), ctx.getText(R.string.to_start_again).toString());

			showTutorialArrow(CGPoint.ccp(290 + pomx, 440 + pomy), 40);
			
		}
		
		if (trigger.textId == 776) {
			showTutorial(CGPoint.ccp(30, 390), ctx.getText(R.string.Go_faster).toString());
			showTutorial(CGPoint.ccp(30, 375), ctx.getText(R.string.for_HIGHER).toString());
			showTutorial(CGPoint.ccp(30, 360), ctx.getText(R.string.SCORE).toString());
		}
		
		if (trigger.textId == 6) {
			showTutorial(CGPoint.ccp(85, 420), ctx.getText(R.string.You_can_start_again).toString());
			showTutorial(CGPoint.ccp(85, 406), ctx.getText(R.string.by_pressing_the_button_).toString());

			showTutorialArrow(CGPoint.ccp(290, 435), 30);
		}
		
		if (trigger.textId == 7) {
			showTutorial(CGPoint.ccp(s.width / 2, s.height * 2 / 3), "Put the replay arrow on a button.");
		}

		if (trigger.textId == 8) {
			showTutorial(CGPoint.ccp(55, 50), ctx.getText(R.string.Use_balloon_to_bounce_on).toString());
		}
		
		if (trigger.textId == 9) {
			showTutorial(CGPoint.ccp(180, 110), ctx.getText(R.string.Roll_in_the_Hole).toString());
			
			showTutorialArrow(CGPoint.ccp(190, 100), 240);
		}
		
		if (trigger.textId == 10) {
			showTutorial(CGPoint.ccp(160, 350), ctx.getText(R.string.Dont_stop_rolling).toString());
		}
		
		if (trigger.textId == 11) {
			showTutorial(CGPoint.ccp(160, 380), ctx.getText(R.string.Dont_touch_these).toString());
			showTutorialArrow(CGPoint.ccp(150,405),320);
		}
		
		if (trigger.textId == 12) {
			showTutorial(CGPoint.ccp(135, 250), ctx.getText(R.string.Look_out_for_ice).toString());
		}
		
		if (trigger.textId == 13) {
			showTutorial(CGPoint.ccp(30, 100), ctx.getText(R.string.Roll_onto_the_Button_).toString());
		}
		
		if (trigger.textId == 14) {
			showTutorial(CGPoint.ccp(30, 90), ctx.getText(R.string.Use_the_switch_to_slide_the_spikes_).toString());
			showTutorialArrow(CGPoint.ccp(145,125),30);
		}
		
		if (trigger.textId == 15) {
			showTutorial(CGPoint.ccp(40, 20), ctx.getText(R.string.Look_out_for_ice).toString());
		}
		
		if (trigger.textId == 16) {
			showTutorial(CGPoint.ccp(240, 420), ctx.getText(R.string.Dont_stop_rolling).toString());
		}
		
		if (trigger.textId == 17) {
			showTutorial(CGPoint.ccp(20, 410), ctx.getText(R.string.TRY_STARTING_AGAIN).toString());
			showTutorial(CGPoint.ccp(70, 395), ctx.getText(R.string.FROM_HERE).toString());
			showTutorialArrow(CGPoint.ccp(80,375),170);
		}
		
		if (trigger.textId == 23) {
			showTutorial(CGPoint.ccp(20, 380), ctx.getText(R.string.Gravity_changes).toString());
			showTutorial(CGPoint.ccp(70, 365), ctx.getText(R.string.everything_).toString());
		}
		
		if (trigger.textId == 24) {
			showTutorial(CGPoint.ccp(110, 215), ctx.getText(R.string.Roll_onto_the_Switch_).toString());
			showTutorialArrow(CGPoint.ccp(125,205),210);
		}
		
		if (trigger.textId == 25) {
			showTutorial(CGPoint.ccp(40, 215), ctx.getText(R.string.Gravity_reversed).toString());
			showTutorial(CGPoint.ccp(40, 200), ctx.getText(R.string.Press_left_to_go_right_).toString());
		}
		
		if (trigger.textId == 26) {
			showTutorial(CGPoint.ccp(40, 65), ctx.getText(R.string.Roll_onto_this_button_to_float_up_).toString());
		}
		
		if (trigger.textId == 27) {
			showTutorial(CGPoint.ccp(40, 435), ctx.getText(R.string.Keep_away_from_the_light_beam_).toString());
		}
		
		// Ids 18 to 22 and 118 show credit lines through showCredits, so they stay on screen.
		if (trigger.textId == 18) {
			showCredits(CGPoint.ccp(70, 315), "Producer");
			showCredits(CGPoint.ccp(70, 305), "Adam Nowicki");
		}
		
		if (trigger.textId == 19) {
			showCredits(CGPoint.ccp(250, 260), "Programmer");
			showCredits(CGPoint.ccp(250, 245), "Ben Carter");
		}
		
		if (trigger.textId == 20) {
			showCredits(CGPoint.ccp(70, 205), "Art");
			showCredits(CGPoint.ccp(70, 190), "Cora Lind");
		}
		
		if (trigger.textId == 21) {
			showCredits(CGPoint.ccp(250, 145), "Sound");
			showCredits(CGPoint.ccp(250, 130), "Echofield");
			showCredits(CGPoint.ccp(250, 115), "Dan Moreau");
		}
		
		if (trigger.textId == 22) {
			showCredits(CGPoint.ccp(250, 15), "Copyright 2011");
			showCredits(CGPoint.ccp(250, 0), "Nimbus");
		}
		
		if (trigger.textId == 118) {
			showCredits(CGPoint.ccp(85, 300), "Nimbus Games");
				showCredits(CGPoint.ccp(85, 275), "Producer");
				showCredits(CGPoint.ccp(85, 260), "Adam Nowicki");
			
				showCredits(CGPoint.ccp(85, 235), "Art Director");
				showCredits(CGPoint.ccp(85, 220), "Cora Lind");
			
				showCredits(CGPoint.ccp(85, 195), "Lead Programmer");
				showCredits(CGPoint.ccp(85, 180), "Ben Carter");
			
				showCredits(CGPoint.ccp(85, 155), "Junior Programmer");
				showCredits(CGPoint.ccp(85, 140), "Eli Hart");
				
				showCredits(CGPoint.ccp(245, 290), "Sound Echofield");
				showCredits(CGPoint.ccp(245, 275), "Dan Moreau");
			
				showCredits(CGPoint.ccp(245, 250), "Portside Games");
				showCredits(CGPoint.ccp(245, 225), "Porting Producer");
				showCredits(CGPoint.ccp(245, 210), "Finn Ortega");
	
				showCredits(CGPoint.ccp(245, 185), "Programmers");
				showCredits(CGPoint.ccp(245, 170), "Gus Abbot");
				showCredits(CGPoint.ccp(245, 155), "Hal Voss");
		}
	}
	
	/**
	 * Sets the container's visibility to t, so true shows it.
	 */
	public void hideToutorialLayer(boolean t) {
		totorialElements.setVisible(t);
	}

	/**
	 * Applies the saved control mode, then shows a caption at the bottom-left. msg null builds the
	 * level and score text; isMenu true keeps the caption on screen instead of fading it.
	 */
	private void displayLevel(String msg, boolean isMenu) {
		
		// The mode is pushed to the joystick and saved each time a caption is shown, so every
		// level starts with the mode last chosen.
		if (controlSetting == 1) {
			joystick.touchTiltControl(true);
			joystick.accelControl_ = false;
			LevelsMenuScene.saveData(-8, -1, 0.0f);
		} else {
			joystick.touchTiltControl(false);
			joystick.accelControl_ = true;
			LevelsMenuScene.saveData(-8, -1, 1.0f);
		}
		
		if (msg == null) {
			msg = String.format("Level %d - %d", game.worldNumber, game.levelNumber);
			
			// Levels past MAXLEVELS use the localized bonus text, with bestScore as its argument.
			if (game.levelNumber > GameConstants.MAXLEVELS) {
				msg = String.format(CCDirector.sharedDirector().getActivity().getText(R.string.BONUS_LEVEL).toString(), game.bestScore);
			} else {
				if (MenuScene.versionHDCheck()) {
					// HD adds more spaces between level and score. Example: world 2, level 5, best
					// 1500 gives "Level 2 - 5    Score: 1500", where %2d pads the 5 to two places.
					msg = String.format("Level %d -%2d           Score: %4d", game.worldNumber, game.levelNumber, game.bestScore);
				} else {
					msg = String.format("Level %d -%2d    Score: %4d", game.worldNumber, game.levelNumber, game.bestScore);
				}
			}
		}
		
		// The label is created again once it has removed itself. When it is reused, its pending
		// fade and removal are stopped and its opacity restored.
		if (levelLabel == null || levelLabel.getParent() == null) {
			int fontSize = 26;
					
			if (game.IPAD) {
				fontSize *= 2;
			}
			
			levelLabel = CCLabel.makeLabel(msg, "Comic Book Commando.ttf", fontSize);

			levelLabel.setPosition(CGPoint.ccp(10, 10));
			levelLabel.setColor(ccColor3B.ccc3(250, 250, 250));
			levelLabel.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
			
			addChild(levelLabel, 101);
		} else {
			levelLabel.stopAllActions();
			levelLabel.setOpacity(255);
		}
		
		// In play the caption stays 3 s, fades over 1 s, then removeLabelCall removes it. The
		// pause menu passes isMenu true so the caption stays until playCall fades it.
		if (!isMenu) {
			CCFiniteTimeAction s = CCDelayTime.action(3.0f);
			CCFiniteTimeAction b = CCFadeOut.action(1.0f);
			CCCallFuncN seq = CCCallFuncN.action(this, "removeLabelCall");
	
			CCAction big_seq = CCSequence.actions(s, b, seq);
			levelLabel.runAction(big_seq);
		}
	}
	
	/**
	 * CCCallFuncN target that removes the node which ran the action, with cleanup.
	 */
	public void removeObjectCall(Object sender) {
		removeChild((CCNode)sender, true);
	}
	
	/**
	 * Removes the current levelLabel whatever the sender is. Its null parent afterwards makes
	 * displayLevel build a new caption.
	 */
	public void removeLabelCall(Object sender) {
		removeChild(levelLabel, true);
	}

	/**
	 * Replay button of the level summary. It stops the bonus counter, restores the volumes and
	 * restarts. It skips the menuVisible check that buttonRestart has, because the summary sets
	 * menuVisible.
	 */
	public void buttonRestartMenu(Object sender) {
		unschedule("sheduleSummaryTime");
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		
		game.pauseGame(true);
		game.restartLev();
	}
	
	/**
	 * Corner restart button; it is ignored while a popup is up or a restart is pending.
	 */
	public void buttonRestart(Object sender) {
		if (!pendingRestart && !menuVisible) {
			SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
			SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
			
			SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
			
			game.pauseGame(true);
			game.restartLev();
		}
	}
	
	/**
	 * Corner back or pause button. In world 0 it leaves for the settings scene; elsewhere it mutes
	 * the audio, pauses the game and builds the pause popup. It is ignored while a popup is
	 * already up.
	 */
	public void buttonMenu(Object sender) {
		if (!pendingRestart && !menuVisible) {
			SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
			
			if (game.IPAD) {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
			} else {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
			}

			if (game.worldNumber == 0) {
				// The volumes are restored, as on the other ways out of a level; onResume silences
				// them when it expects the pause menu.
				SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
				SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SettingsScene.scene()));
			} else {
				
				final String fontType = "akadylan32.fnt";
				float fntMult = 1.0f;
				
				String file = fontType;
				
				if (MenuScene.versionHDCheck()) {
					file = "akadylan32-hd.fnt";
					fntMult = 2.0f;
				}
				
				// Music and effects are muted while the pause menu is up; playCall and the other
				// exits set them back to 0.4 and 1.0.
				SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.00f);
				SimpleAudioEngine.sharedEngine().setEffectsVolume(0.0f);
				game.pauseGame(true);
				
				menuVisible = true;

				CGSize s = CCDirector.sharedDirector().winSize();
				
				backgroundMenu = CCSprite.sprite("empty_tex.png");
				backgroundMenu.setTextureRect(CGRect.make(0, 0, s.width, s.height));
				
				backgroundMenu.setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
				backgroundMenu.setColor(ccColor3B.ccBLACK);
				backgroundMenu.setOpacity(180);
				
				addChild(backgroundMenu, 100);
				
				CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu plansza 02.png");
				CCSprite backgroundNode = CCSprite.sprite(frame); 
				
				backgroundNode.setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
				backgroundMenu.addChild(backgroundNode, 1);
				
				// The panel bounces in; the dim overlay behind it appears at once.
				showPopupWindow(backgroundNode);
				
				ccColor3B col = ccColor3B.ccc3(150, 150, 150);				
								
				CCSpriteFrame itemFrameButton = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_button.png");
				
				CCSprite itemButton = CCSprite.sprite(itemFrameButton);
				CCSprite itemButtonPress = CCSprite.sprite(itemFrameButton);
				
				itemButtonPress.setColor(col);
				
				CCMenuItemSprite item0 = CCMenuItemSprite.item(itemButton, itemButtonPress, this, "playCall");
				
				ECLabelBMFont continueLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.CONTINUE), file, 0.55f, fntMult, -4.0f);
				continueLabel.setPosition(CGPoint.ccp(itemButton.getContentSize().width / 2, itemButton.getContentSize().height / 2));

				item0.addChild(continueLabel, 1);
				
				CCSprite itemButton2 = CCSprite.sprite(itemFrameButton);
				CCSprite itemButtonPress2 = CCSprite.sprite(itemFrameButton);

				itemButtonPress2.setColor(col);
				
				CCMenuItemSprite item1 = CCMenuItemSprite.item(itemButton2, itemButtonPress2, this, "skipLevelCall");

				ECLabelBMFont skipLevelLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.SKIP_LEVEL), file, 0.55f, fntMult, -4.0f);
				skipLevelLabel.setPosition(CGPoint.ccp(itemButton2.getContentSize().width / 2, itemButton2.getContentSize().height / 2));
				
				item1.addChild(skipLevelLabel, 1);
				
				CCSprite itemButton3 = CCSprite.sprite(itemFrameButton);
				CCSprite itemButtonPress3 = CCSprite.sprite(itemFrameButton);

				itemButtonPress3.setColor(col);
				
				CCMenuItemSprite item2 = CCMenuItemSprite.item(itemButton3, itemButtonPress3, this, "levelsMenuCall");

				ECLabelBMFont levelSelectLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.LEVEL_SELECT), file, 0.55f, fntMult, -4.0f);
				levelSelectLabel.setPosition(CGPoint.ccp(itemButton3.getContentSize().width / 2, itemButton3.getContentSize().height / 2));

				item2.addChild(levelSelectLabel, 1);
				
				CCSprite itemButton4 = CCSprite.sprite(itemFrameButton);
				CCSprite itemButtonPress4 = CCSprite.sprite(itemFrameButton);
				itemButtonPress4.setColor(col);
				
				CCMenuItemSprite item3 = CCMenuItemSprite.item(itemButton4, itemButtonPress4,  this, "mainMenuCall");
				
				ECLabelBMFont menuLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.MENU), file, 0.55f, fntMult, -4.0f);
				menuLabel.setPosition(CGPoint.ccp(itemButton4.getContentSize().width / 2, itemButton4.getContentSize().height / 2));

				item3.addChild(menuLabel, 1);
				
				// Shows the level caption without the timed fade; playCall fades it when the game
				// resumes.
				displayLevel(null, true);
				
				float multHd = 1.0f;
				if (game.IPAD) {
					multHd = 2.0f;
				}
				
				CCSprite itemControlButton = CCSprite.sprite(itemFrameButton);
				CCSprite itemControlButtonPress = CCSprite.sprite(itemFrameButton);
				
				CCSprite itemControlButton2 = CCSprite.sprite(itemFrameButton);
				CCSprite itemControlButtonPress2 = CCSprite.sprite(itemFrameButton);
				
				buttonlabel2 = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getString(R.string.CONTR_TILT).toString() + " ", file, 0.55f, fntMult, -4.0f);
				buttonlabel2prs = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getString(R.string.CONTR_TILT).toString() + " ", file, 0.55f, fntMult, -4.0f);
				buttonlabel2tilt = new ECLabelBMFont(" " + CCDirector.sharedDirector().getActivity().getString(R.string.CONTR_TOUCH).toString(), file, 0.55f, fntMult, -4.0f);
				buttonlabel2tiltprs = new ECLabelBMFont(" " + CCDirector.sharedDirector().getActivity().getString(R.string.CONTR_TOUCH).toString(), file, 0.55f, fntMult, -4.0f);
				
				CCMenuItemToggle itemControlss = CCMenuItemToggle.item(this, "controlControls",
					CCMenuItemSprite.item(itemControlButton, itemControlButtonPress),
					CCMenuItemSprite.item(itemControlButton2, itemControlButtonPress2));
				
				buttonlabel2.setPosition(CGPoint.ccp(itemControlButton.getContentSize().width / 3.0f, itemControlButton.getContentSize().height / 2.0f));
				itemControlss.getSubItemsRef().get(0).addChild(buttonlabel2, 1);
				buttonlabel2tilt.setPosition(CGPoint.ccp(itemControlButton.getContentSize().width * 2.0f / 3.0f, itemControlButton.getContentSize().height / 2.0f));
				itemControlss.getSubItemsRef().get(0).addChild(buttonlabel2tilt, 1);
				buttonlabel2tilt.setOpacity(100);
				
				buttonlabel2prs.setPosition(CGPoint.ccp(itemControlButton.getContentSize().width / 3.0f, itemControlButton.getContentSize().height / 2.0f));
				itemControlss.getSubItemsRef().get(1).addChild(buttonlabel2prs, 1);
				buttonlabel2prs.setOpacity(100);
				
				buttonlabel2tiltprs.setPosition(CGPoint.ccp(itemControlButton.getContentSize().width * 2.0f / 3.0f, itemControlButton.getContentSize().height / 2.0f));
				itemControlss.getSubItemsRef().get(1).addChild(buttonlabel2tiltprs, 1);
				
				// Either of two rules selects state 1: controlSetting 0, or a stored value of 1 in
				// the (-8, -1) slot.
				if (controlSetting == 0)
					itemControlss.setSelectedIndex(1);
				
				// Same bounce timings as showPopupWindow, with every scale multiplied by 0.55, so
				// the label ends at 0.55 instead of 1.
				buttonlabel2.runAction(CCSequence.actions(
					CCScaleTo.action(0.06f, 1.2f * 0.55f, 0.8f * 0.55f),
					CCScaleTo.action(0.07f, 0.85f * 0.55f, 1.15f * 0.55f),
					CCScaleTo.action(0.09f, 1.1f * 0.55f, 0.9f * 0.55f),
					CCScaleTo.action(0.10f, 0.95f * 0.55f, 1.05f * 0.55f),
					CCScaleTo.action(0.12f, 1.0f * 0.55f, 1.0f * 0.55f)
				));
				
				int controlsVar = LevelsMenuScene.loadPlist(-8, -1);
				
				if (controlsVar == 1) {
					itemControlss.setSelectedIndex(1);
				}
				
				// Top to bottom: continue, skip level, controls toggle, level select, main menu.
				CCMenu menu = CCMenu.menu(item0, item1, itemControlss, item2, item3);
				
				menu.setPosition(CGPoint.ccp(backgroundNode.getContentSize().width / 2, backgroundNode.getContentSize().height / 2 + 2.0f * multHd));
				menu.alignItemsVertically(-2.0f);
				backgroundNode.addChild(menu);
			}
		}
	}
	
	/**
	 * Pause-menu toggle callback. It flips the mode based on controlSetting, not on the toggle's
	 * selected index, then applies and saves the new choice.
	 */
	public void controlControls(Object sender) {
		if (controlSetting == 0) {
			joystick.touchTiltControl(true);
			joystick.accelControl_ = false;
			
			LevelsMenuScene.saveData(-8, -1, 0.0f);
			controlSetting = 1;
		} else {
			joystick.touchTiltControl(false);
			joystick.accelControl_ = true;
			
			LevelsMenuScene.saveData(-8, -1, 1.0f);
			controlSetting = 0;
		}
		
	}
	
	/**
	 * Hides the panel and, 0.1 s later, plays the score sound and bounces the panel in.
	 */
	public void popupWindowSummary(CCSprite sender) {
		sender.setVisible(false);
		
		CCCallFuncN call = CCCallFuncN.action(this, "showPopupWindow");
		CCCallFuncN callSound = CCCallFuncN.action(this, "showPopupWindowSound");
		sender.runAction(CCSequence.actions(CCDelayTime.action(0.1f), callSound, call));
	}
	
	public void showPopupWindowSound(Object sender) {
		SimpleAudioEngine.sharedEngine().playEffect("score.wav");
	}
	
	/**
	 * Plays the medal sound, then bounces the sender in like any popup.
	 */
	public void showPopupPucharek(Object sender) {
		SimpleAudioEngine.sharedEngine().playEffect("pucharek -.wav");
		showPopupWindow(sender);
	}
	
	/**
	 * Makes the sender visible and plays a squash-and-stretch of five scale steps over 0.44
	 * seconds, ending at scale 1. The sender has to be a CCSprite.
	 */
	public void showPopupWindow(Object sender) {
		((CCSprite)sender).setVisible(true);
		
		((CCNode)sender).runAction(CCSequence.actions(
			CCScaleTo.action(0.06f, 1.2f, 0.8f),
			CCScaleTo.action(0.07f, 0.85f, 1.15f),
			CCScaleTo.action(0.09f, 1.1f, 0.9f),
			CCScaleTo.action(0.10f, 0.95f, 1.05f),
			CCScaleTo.action(0.12f, 1.0f, 1.0f)
		));
	}
	
	/**
	 * Level-end popup. It saves the level, pops in the earned stars, counts up the time bonus, and
	 * shows a medal when the new score reaches the stored one. World 0 leaves for the settings
	 * scene instead.
	 */
	public void levelSummaryCall(Object sender) {
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		
		menuVisible = true;
		
		if (game.worldNumber != 0) {
			
			float multHd = 1.0f;
			
			if (!game.IPAD) {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite.plist");
			} else {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_sprite-hd.plist");
				multHd = 2.0f;
			}
			
			String file = "akadylan32.fnt";
			
			float fntMult = 1.0f;
			
			if (MenuScene.versionHDCheck()) {
				file = "akadylan32-hd.fnt";
				fntMult = 2.0f;
				
				multHd = 2.0f;
			}
			
			// Read before saveLevelData, so the medal check below compares against the value
			// stored before this run is saved.
			float storedScore = LevelsMenuScene.loadPlist(game.worldNumber, game.levelNumber);

			game.saveLevelData();
			
			CGSize s = CCDirector.sharedDirector().winSize();
			
			backgroundMenu = CCSprite.sprite("empty_tex.png");
			backgroundMenu.setTextureRect(CGRect.make(0, 0, s.width, s.height));
			
			backgroundMenu.setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
			backgroundMenu.setColor(ccColor3B.ccBLACK);
			// Unlike the pause overlay, this one is fully transparent, so the finished level stays
			// visible around the panel.
			backgroundMenu.setOpacity(0);
			
			addChild(backgroundMenu, 100);
			
			CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu plansza 01.png");
			CCSprite backgroundNode = CCSprite.sprite(frame); 
			
			backgroundNode.setPosition(CGPoint.ccp(s.width / 2, s.height / 2));
			backgroundMenu.addChild(backgroundNode, 1);
			
			popupWindowSummary(backgroundNode);

			ccColor3B col = ccColor3B.ccc3(150, 150, 150);				
															
			CCSpriteFrame itemFrameButton = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_button2.png");
			
			CCSprite itemButton = CCSprite.sprite(itemFrameButton);
			CCSprite itemButtonPress = CCSprite.sprite(itemFrameButton);
			itemButtonPress.setColor(col);
			
			CCMenuItemSprite item0 = CCMenuItemSprite.item(itemButton, itemButtonPress, this, "levelsMenuCall");

			ECLabelBMFont menuLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.MENU), file, 0.55f, fntMult, -4.0f);
			menuLabel.setPosition(CGPoint.ccp(itemButton.getContentSize().width / 2, itemButton.getContentSize().height / 2));
			
			item0.addChild(menuLabel, 1);
			
			CCSprite itemButton2 = CCSprite.sprite(itemFrameButton);
			CCSprite itemButtonPress2 = CCSprite.sprite(itemFrameButton);
			itemButtonPress2.setColor(col);
			
			CCMenuItemSprite item1 = CCMenuItemSprite.item(itemButton2, itemButtonPress2, this, "buttonRestartMenu");

			ECLabelBMFont replayLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.REPLAY), file, 0.55f, fntMult, -4.0f);
			replayLabel.setPosition(CGPoint.ccp(itemButton2.getContentSize().width / 2, itemButton2.getContentSize().height / 2));
			
			item1.addChild(replayLabel, 1);
			
			CCSprite itemButton3 = CCSprite.sprite(itemFrameButton);
			CCSprite itemButtonPress3 = CCSprite.sprite(itemFrameButton);
			itemButtonPress3.setColor(col);

			CCMenuItemSprite item2 = CCMenuItemSprite.item(itemButton3, itemButtonPress3, this, "nextCall");

			ECLabelBMFont nextLabel = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.NEXT), file, 0.55f, fntMult, -4.0f);
			nextLabel.setPosition(CGPoint.ccp(itemButton3.getContentSize().width / 2, itemButton3.getContentSize().height / 2));
			
			item2.addChild(nextLabel, 1);
			
			CCMenu menu = CCMenu.menu(item0, item1, item2);
			
			menu.alignItemsVertically(-3.0f);
			
			menu.setPosition(CGPoint.ccp(backgroundNode.getContentSize().width / 2, backgroundNode.getContentSize().height / 3.5f + 8.0f * multHd));
			backgroundNode.addChild(menu);

			
			// Reset before the stars add to it, so showPopupStar and the counter start from 0.
			scoreLevelSummary = 0;
			
			
			CCNode scoreNode = CCNode.node();
			float timeDelayTime = 1.0f;
			for (int z=0; z<3; z++) {
				// One star per point of game.score_, at most three.
				if (z < game.score_) {
					CCSpriteFrame starsItemFrame0 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu plansza gwiazdka.png");
					
					CCSprite stars = CCSprite.sprite(starsItemFrame0);

					// Example with a 40-point star and multHd 1: x is 1 + 40z - 40 - 4z, giving
					// -39, -3 and 33 for z 0 to 2.
					stars.setPosition(CGPoint.ccp(1 * multHd + z * stars.getContentSize().width - stars.getContentSize().width - 4 * z * multHd, 2 * multHd));
					stars.setVisible(false);
					
					scoreNode.addChild(stars, 1);
					CCCallFuncN calStar = CCCallFuncN.action(this, "showPopupStar");
					// Stars appear at 1.0, 1.5 and 2.0 s. timeDelayTime ends at 1.0 plus 0.5 per
					// star, so with 2 stars the counter starts at 2.0 s, after the last star.
					timeDelayTime += 0.5f;
					stars.runAction(CCSequence.actions(CCDelayTime.action(1.0f + z * 0.5f), calStar));
				}
			}
			
			scoreNode.setPosition(CGPoint.ccp(backgroundNode.getContentSize().width / 2, backgroundNode.getContentSize().height - 50.0f * multHd));
			backgroundNode.addChild(scoreNode);
			
			timeSprCurrentTime = 0;
			// Each tick of sheduleSummaryTime adds one twentieth of the time bonus 3000 /
			// duration, so the counter reaches the bonus in 20 ticks (21 when rounding leaves it
			// just short; the final label shows the bonus itself). With duration 30 the bonus
			// is 100 and the step is 5, and at the 0.05 s schedule the count takes about one
			// second.
			timeSumaryStep = (GameConstants.TIME_SCORE / (game.duration)) / 20.0f;

			timeSprite = new ECLabelBMFont(CCDirector.sharedDirector().getActivity().getText(R.string.ICE_BONUS), file, 0.45f, fntMult, -4.0f);
			timeSprite.setScale(0.45f);
			backgroundNode.addChild(timeSprite, 1);
			timeSprite.setPosition(CGPoint.ccp(backgroundNode.getContentSize().width / 2, backgroundNode.getContentSize().height - 85.0f * multHd));


			scoreSprite = CCBitmapFontAtlas.bitmapFontAtlas("0", file);
			scoreSprite.setScale(0.60f);
			backgroundNode.addChild(scoreSprite, 1);
			scoreSprite.setPosition(CGPoint.ccp(backgroundNode.getContentSize().width / 2, backgroundNode.getContentSize().height - 110.0f * multHd));

			CCCallFunc calTime = CCCallFunc.action(this, "showSummaryTime");
			timeSprite.runAction(CCSequence.actions(CCDelayTime.action(timeDelayTime), calTime));

			scoreSprite.runAction(CCSequence.actions(CCDelayTime.action(timeDelayTime)));

			// The final score is the time bonus plus 700 per star. For duration 30 and 2 stars
			// that is 100 + 1400 = 1500. The medal is created only when this reaches the stored
			// storedScore value.
			float score = GameConstants.TIME_SCORE / game.duration + game.score_ * GameConstants.ICE_SCORE;
			
			CCSpriteFrame pucharFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("medal.png");
		
			// The medal is created hidden and is shown only when the counter finishes; a score
			// below storedScore gets no medal.
			if (score < storedScore) {
				pucharSprite = null;
			} else {
				pucharSprite = CCSprite.sprite(pucharFrame);
				
				pucharSprite.setVisible(false);
				
				pucharSprite.setPosition(CGPoint.ccp(backgroundNode.getContentSize().width - 12.0f * multHd, backgroundNode.getContentSize().height - 18.0f * multHd));
				backgroundNode.addChild(pucharSprite, 1);
			}
		} else {
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SettingsScene.scene()));
		}
	}

	/**
	 * Bonus counted so far by sheduleSummaryTime.
	 */
	float timeSprCurrentTime;
	/**
	 * Amount added per tick, set in levelSummaryCall.
	 */
	float timeSumaryStep;

	/**
	 * Points shown before the bonus counter: ICE_SCORE for each star already popped in.
	 */
	float scoreLevelSummary;
	
	/**
	 * One tick of the bonus counter: plays the counter sound and advances the displayed bonus and
	 * total.
	 */
	public void sheduleSummaryTime(float time) {
		SimpleAudioEngine.sharedEngine().playEffect("counter -.wav");
		
		timeSprCurrentTime += timeSumaryStep;
		
		// Once the counter reaches the bonus, the texts show the exact bonus and the total with
		// stars, the schedule stops, and the medal, if any, bounces in 0.3 s later with its sound.
		if (timeSprCurrentTime >= (GameConstants.TIME_SCORE / (game.duration))) {
			timeSprite.setString(String.format(CCDirector.sharedDirector().getActivity().getText(R.string.FINAL_SCORE).toString(), GameConstants.TIME_SCORE / (game.duration)));
			scoreSprite.setString(String.format("%d", (int)(scoreLevelSummary + (GameConstants.TIME_SCORE / (game.duration)))));
			unschedule("sheduleSummaryTime");
			
			if (pucharSprite != null) {
				CCCallFuncN popup = CCCallFuncN.action(this, "showPopupPucharek");
				pucharSprite.runAction(CCSequence.actions(CCDelayTime.action(0.3f), popup));
			}
		} else {
			timeSprite.setString(String.format(CCDirector.sharedDirector().getActivity().getText(R.string.TIME_BONUS).toString(), timeSprCurrentTime));
			// Until then the score shows the stars plus the partial bonus, rounded to whole
			// points.
			scoreSprite.setString(String.format("%.0f", scoreLevelSummary + timeSprCurrentTime));
		}
	}
	
	CCSprite pucharSprite;

	/**
	 * Each star adds ICE_SCORE before the counter starts, so the counter continues from the star
	 * total. Example: 2 stars give 1400, then the count rises toward 1500 for duration 30.
	 */
	public void showPopupStar(Object sender) {
		SimpleAudioEngine.sharedEngine().playEffect("star.wav");
		
		scoreLevelSummary += GameConstants.ICE_SCORE;

		scoreSprite.setString(String.format("%.0f", scoreLevelSummary));

		showPopupWindow(sender);
	}
	
	/**
	 * Runs sheduleSummaryTime every 0.05 s, 20 ticks per second.
	 */
	public void showSummaryTime() {
		schedule("sheduleSummaryTime", 0.05f);
	}

	/**
	 * Fades the sender in after 0.2 s and attaches a 10-particle white burst at its centre. Its
	 * colour fades to transparent and it removes itself when finished.
	 */
	public void showSummaryStar(Object sender) {
		((CCNode)sender).runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCFadeIn.action(0.5f)));
		
		CCParticleExplosion emitter = new CCParticleExplosion(10);

        emitter.setPositionType(1);
		ccColor4F c4f = new ccColor4F(1.0F, 1.0F, 1.0F, 1.0F);
		emitter.setStartColor(c4f);
		
		ccColor4F c4fvar = new ccColor4F(0.0F, 0.0F, 0.0F, 0.0F);
		emitter.setStartColorVar(c4fvar);
		
		ccColor4F colora = new ccColor4F(0.0F, 0.0F, 0.0F, 0.0F);
		emitter.setEndColor(colora);

		ccColor4F colorav = new ccColor4F(0.0F, 0.0F, 0.0F, 0.0F);
		emitter.setEndColorVar(colorav);

		emitter.setStartSpin(10.0f);
		emitter.setStartSpinVar(20.0f);
		emitter.setEndSpin(500.0f);
		emitter.setEndSpinVar(500.0f);

		emitter.setSpeed(30.0f);
		emitter.setSpeedVar(1.0f);
		emitter.setStartSize(15.0F);
		emitter.setStartSizeVar(0.0F);
		
		emitter.setEndSize(15.0f);
		 emitter.setEndSizeVar(0.0f);
		 
		// Mode 0 is the gravity mode, here with zero gravity, so particles fly straight out at
		// speed 30.
		emitter.setEmitterMode(0);
		emitter.setGravity(CGPoint.ccp(0.0f, 0.0f));
		emitter.setAutoRemoveOnFinish(true);
		emitter.setLife(0.7f);
		emitter.setLifeVar(0.0f);
		
		((CCNode)sender).addChild(emitter, 1);
		
		emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("star_plask.png"));
		emitter.setBlendAdditive(false);
		
		emitter.setPosition(CGPoint.ccp(((CCNode)sender).getContentSize().width / 2, ((CCNode)sender).getContentSize().height / 2));
		
	}
	CCBitmapFontAtlas timeSprite, scoreSprite;
	
	/**
	 * Stops the bonus counter, frees the level's resources, restores the volumes and fades to a
	 * level chooser.
	 */
	public void levelsMenuCall(Object sender) {
		unschedule("sheduleSummaryTime");
		game.freeResources();
		
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		
		// Worlds past MAXSCENE lead to SubMenuScene set to MAXSCENE; the others lead to
		// LevelsMenuScene with worldNumber - 1.
		if (game.worldNumber > GameConstants.MAXSCENE) {
			CCScene scn = CCScene.node();
			
			SubMenuScene layer = new SubMenuScene();
			layer.setSceneNumber(GameConstants.MAXSCENE);
			scn.addChild(layer);
			
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scn));
		} else {
			CCScene scn = CCScene.node();
			
			LevelsMenuScene layer = new LevelsMenuScene();
			layer.setWorldNumber(game.worldNumber - 1);
			scn.addChild(layer);
			
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scn));
		}
	}
	
	/**
	 * Pause-menu skip button: restores the volumes and hands control to game.skipNextCall.
	 */
	public void skipLevelCall(Object sender) {
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		
		game.skipNextCall();
	}
	
	/**
	 * Summary next button: stops the counter so no tick runs after the level changes, restores the
	 * volumes, then starts the next level.
	 */
	public void nextCall(Object sender) {
		unschedule("sheduleSummaryTime");
		
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		
		game.start_next();
	}

	/**
	 * Closes the pause or tutorial popup. It restores the volumes, fades the caption, resumes the
	 * game, clears menuVisible and removes the overlay with all its children. levelLabel has to be
	 * non-null; for worlds other than 0 the constructor and updateWithGameNode create it.
	 */
	public void playCall(Object sender) {
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		
		levelLabel.runAction(CCFadeOut.action(0.50f));
		game.pauseGame(false);
		
		menuVisible = false;
		
		menuBack_.reset();
		menu_.reset();
		menu2_.reset();
		
		removeChild(backgroundMenu, true);
	}
	
	/**
	 * Stops the counter, frees the level's resources, restores the volumes and fades to the main
	 * menu.
	 */
	public void mainMenuCall(Object sender) {
		unschedule("sheduleSummaryTime");
		
		game.freeResources();
		
		SimpleAudioEngine.sharedEngine().setEffectsVolume(1.0f);
		SimpleAudioEngine.sharedEngine().setBackgroundMusicVolume(0.4f);
		
		SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");
		
        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));
	}

	/**
	 * Pauses at once and opens the menu 0.1 s later through an action on this layer. buttonMenu
	 * ignores the call while a popup is up, so repeated presses add nothing.
	 */
	@Override
	public void backPressed() {
		game.pauseGame(true);
		
		CCCallFuncN call = CCCallFuncN.action(this, "buttonMenu");
		runAction(CCSequence.actions(CCDelayTime.action(0.1f), call));
	}
	
	/**
	 * Takes the same path as backPressed.
	 */
	@Override
	public void menuPressed() {
		game.pauseGame(true);
		
		CCCallFuncN call = CCCallFuncN.action(this, "buttonMenu");
		runAction(CCSequence.actions(CCDelayTime.action(0.1f), call));
	}
	
	public void finalize() throws Throwable {
		ccMacros.CCLOGINFO( "finalize", String.format("LevelSVG: deallocing %s", this));
		super.finalize();
	}
	
	public void visit(GL10 gl) {
		super.visit(gl);
	}

	private CCRITHParticleSnow emitter;
	
	public void emiterSnowStarter() {
		//nothing
	}
	
	/**
	 * Replaces any existing snow emitter with a new one whose particle count depends on the device
	 * checks, and adds it behind the other HUD children.
	 */
	public void emiterSnow() {
		emiterSnowStarter();

		if (emitter != null) {
			removeChild(emitter, true);
			
			emitter.stopSystem();
			emitter.resetSystem();
			emitter = null;
		}
		
		// Slow devices get 20 flakes, small or reduced-snow devices 40, and all others 170.
		if (MenuScene.versionSlowCheck()) {
			emitter = new CCRITHParticleSnow(20);
		} else if (MenuScene.versionSmallCheck() || MenuScene.versionLessSnowCheck()) {
			emitter = new CCRITHParticleSnow(40);
		} else {
			emitter = new CCRITHParticleSnow(170);
		}
		
		CGSize s = CCDirector.sharedDirector().winSize();
		// The emitter starts 40 points above the top edge, so flakes drift in from off screen.
		emitter.setPosition(CGPoint.ccp(s.width / 2, s.height + 40));
		
		// Flakes live 30 to 40 seconds and fall under a gentle gravity of -3.
		emitter.setLife(35.0f);
		emitter.setLifeVar(5.0f);
		emitter.setGravity(CGPoint.ccp(0.0f, -3.0f));
		
		emitter.setSpeed(5.0f);
		emitter.setSpeedVar(25.0f);
		
		if (game.IPAD) {
			emitter.setStartSize(12.0f);
			emitter.setStartSizeVar(5.0f);
		} else {
			emitter.setStartSize(8.0f);
			emitter.setStartSizeVar(3.0f);
		}
		
		// End size -1 is the particle system's setting for keeping the start size.
		emitter.setEndSize(-1.0f);

		emitter.setStartSpin(100.0f);
		emitter.setStartSpinVar(100.0f);
		emitter.setEndSpin(1000.0f);
		emitter.setEndSpinVar(1000.0f);

		
		ccColor4F startColor = emitter.getStartColor();

		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		emitter.setStartColor(startColor);
		
		ccColor4F startColorVar = emitter.getStartColorVar();
		startColorVar.b = 0.0f;
		emitter.setStartColorVar(startColorVar);
		
		ccColor4F endColor = emitter.getEndColor();
		// End alpha 0 makes each flake fade out over its life.
		endColor.a = 0.0f;
		emitter.setEndColor(endColor);
		
		endColor = emitter.getEndColorVar();
		endColor.a = 0.0f;
		emitter.setEndColorVar(endColor);
		
		// One life's worth of emission fills the system. Example: 170 flakes over a 35 s life give
		// about 4.86 per second.
		emitter.setEmissionRate(emitter.getTotalParticles()/emitter.getLife());
		
		if (game.IPAD) {
			emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("snieg-hd.png"));
		} else {
			emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("snieg.png"));
		}
		
		emitter.setBlendAdditive(false);
		
		// z -10 puts the snow behind the buttons and the stars.
		addChild(emitter, -10);
	}
	
	/**
	 * Spreads or tightens a bitmap-font label by moving child i by spacing * fntMult * i, then
	 * widens the content size by spacing * fntMult times the child count. Example: spacing -4,
	 * fntMult 2 and 5 characters give shifts of 0, -8, -16, -24 and -32, and a width 40 smaller.
	 */
	public static void setSpacing(float spacing, float fntMult, CCBitmapFontAtlas label) {
		int itmNum = 0;
		
		Iterator it = label.getChildren().iterator();
		
		while (it.hasNext()) {
			CCNode child = (CCNode)it.next();
			
			child.setPosition(child.getPosition().x + spacing * fntMult * itmNum, child.getPosition().y);
			itmNum++;
		}
		
		label.setContentSize(CGSize.make(label.getContentSize().width + spacing * fntMult * itmNum, label.getContentSize().height));
	}

}
