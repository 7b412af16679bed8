/*
 * A collectable star whose visible sprite is a randomly mirrored child that starts bobbing after a
 * random delay. A hero touch adds one point, spawns a particle burst and plays a sound. The first
 * enemy touch makes the star reappear, grow, spin and hop, and then resume bobbing. The first
 * dragon touch shrinks the star and removes its body. The enemy and dragon reactions share one
 * flag, so only the first of them ever runs.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.physics.box2d.Body;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseSineIn;
import org.cocos2d.actions.ease.CCEaseSineInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/**
 * A collectable star that floats up and down; collecting it increases
 * the score, a dragon touch shrinks and removes it.
 */
public class star extends BonusNode {

	/**
	 * Set by the first enemy or dragon touch; both handlers check it, while touchedByHero does
	 * not.
	 */
	boolean enemyTouched;
	/**
	 * All animation runs on this child, so the parent node stays free to follow the physics body.
	 */
	CCSprite starsSprite;

	public star(Body body, GameNode game) {
		super(body, game);
		// Normalize the scale for retina display
		setScale(1.0f / game.GLOBALSCALE);
		enemyTouched = false;
		setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png"));
		setAnchorPoint(0.5f, 0.5f);

		starsSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
				spriteFrameByName("Star.png"));
		addChild(starsSprite, 1);

		// When Libc.rand() % 2 is positive the star keeps its orientation; otherwise it is
		// mirrored horizontally.
		starsSprite.setScaleX(starsSprite.getScaleX() * ((Libc.rand() % 2 > 0) ? 1.0F : -1.0F));
		
		// CCCallFuncN looks moveCall up by name and passes starsSprite as the sender.
		CCCallFuncN func = CCCallFuncN.action(this, "moveCall");
		starsSprite.runAction(CCSequence.actions(
				CCDelayTime.action(ccMacros.CCRANDOM_0_1()), // Diff the first movement for different starss
				func));
	}

	/**
	 * Targets are fixed from the sender's position when this runs. For example, starting at y=100
	 * the sprite moves to 95, then to 105, and repeats, taking 1 s for each leg.
	 */
	public void moveCall(Object sender) {
        	CCRepeatForever move = CCRepeatForever.action(CCSequence.actions(
        			CCEaseSineInOut.action( CCMoveTo.action(1.0F, CGPoint.ccp(((CCSprite)sender).getPosition().x, ((CCSprite)sender).getPosition().y - 5.0F))), 
        			CCEaseSineInOut.action(CCMoveTo.action(1.0F, CGPoint.ccp(((CCSprite)sender).getPosition().x, ((CCSprite)sender).getPosition().y + 5.0F)))
        			));
				((CCSprite)sender).runAction(move);
		    
		}
	
	/**
	 * Burst of 10 white particles with no colour variance. They move at speed 25±10 and start at
	 * size 15±5, shrinking to 0. Each lives 1±0.5 s with no gravity, and the emitter removes
	 * itself when finished. The texture depends on the IPAD flag.
	 */
	public void emiterCallBack() {
		CCParticleExplosion emitter = new CCParticleExplosion(10);
		emitter.setPositionType(1);
		ccColor4F startColor = new ccColor4F(1.0F, 1.0F, 1.0F, 1.0F);
		emitter.setStartColor(startColor);
		ccColor4F startColorVar = new ccColor4F(0.0F, 0.0F, 0.0F, 0.0F);
		emitter.setStartColorVar(startColorVar);
		emitter.setEndColor(startColor);
		ccColor4F endColorVar = new ccColor4F(0.0F, 0.0F, 0.0F, 0.0F);
		emitter.setEndColorVar(endColorVar);
		emitter.setSpeed(25.0F);
		emitter.setSpeedVar(10.0F);
		emitter.setStartSize(15.0F);
		emitter.setStartSizeVar(5.0F);
		emitter.setEndSize(0);
		emitter.setEndSizeVar(0);
		emitter.setEmitterMode(0); 
		emitter.setGravity(CGPoint.ccp(0,0));
		emitter.setAutoRemoveOnFinish(true);
		emitter.setLife(1.0F);
		emitter.setLifeVar(0.5F);
		game_.particleBackground().addChild(emitter, 1);
		
		if (game_.IPAD)
			emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("star_plask-hd.png"));
		else
			emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("star_plask.png"));

		emitter.setBlendAdditive(false);
		emitter.setPosition(position_);

		
	}
	
		@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);

		String visible = params.get("visible");
		if (visible != null) {
			// The value must be an integer string or Integer.valueOf throws. An opacity above 0
			// shows the sprite.
			starsSprite.setVisible(Integer.valueOf(visible) > 0);
			// The same number sets the opacity, on the 0-255 scale, so "0" hides the star and
			// "128" shows it half transparent.
			starsSprite.setOpacity(Integer.valueOf(visible));
		}
	}

	@Override
	public void touchedByEnemy() {
		if (!enemyTouched){
			enemyTouched = true;
			
			// Forced visible and opaque so that a star hidden through the "visible" parameter
			// appears when an enemy touches it.
			starsSprite.setOpacity(255);
			starsSprite.setVisible(true);
			float delay = 0.3f;
			// The scales are saved before zeroing so that the grow action returns to them, keeping
			// a negative X when the sprite is mirrored.
			float normalscaleY = starsSprite.getScaleY();
			float normalscaleX = starsSprite.getScaleX();
			starsSprite.setScaleX(0);
			starsSprite.setScaleY(0);
			starsSprite.setRotation(10);
			// Cancels the bobbing. Three parallel actions then share the 0.3 s delay: a spin from
			// 10 by 350, ending at 360; a 1 s grow; and a hop.
			starsSprite.stopAllActions();
			starsSprite.runAction(CCSequence.actions(
					CCDelayTime.action(delay),
					CCEaseSineInOut.action(CCRotateBy.action(1f,350))
					));
			starsSprite.runAction(CCSequence.actions(
					CCDelayTime.action(delay),
					CCScaleTo.action(1f,normalscaleX,normalscaleY)));
			CCCallFuncN func = CCCallFuncN.action(this, "moveCall");
			// The hop goes 50 up over 0.5 s and back over 0.5 s to the position the touch found.
			// moveCall then bobs around that point.
			starsSprite.runAction(CCSequence.actions(
					CCDelayTime.action(delay),
	        	CCEaseSineInOut.action( CCMoveTo.action(0.5f, CGPoint.ccp(starsSprite.getPosition().x, starsSprite.getPosition().y + 50.0F))), 
	        	CCEaseSineInOut.action(CCMoveTo.action(0.5f, CGPoint.ccp(starsSprite.getPosition().x, starsSprite.getPosition().y))),
				func));
			}
		}
	  
	 @Override
    public void touchedByDragon()
   {
		 // The shrink lasts 1 s, but removal is scheduled at 0.47 s, so the body disappears
		 // mid-shrink and the sound plays at that moment.
		 if (!enemyTouched){
				enemyTouched = true;
				CCCallFunc cal = CCCallFunc.action(this, "touchedByDragonCall");
				starsSprite.runAction(CCEaseSineIn.action(CCScaleTo.action(1.0f, 0.1f)));
				runAction(CCSequence.actions(CCDelayTime.action(0.47f),cal));
				
			}
		
	 }
	 
	 public void touchedByDragonCall()
	 {
		// Called by name through CCCallFunc from touchedByDragon.
		game_.removeB2Body(body_);

		 SimpleAudioEngine.sharedEngine().playEffect("star.wav");
	 }
	 
	/** When a star is touched by the hero we remove it from the world */
	@Override
	public void touchedByHero() {
		// Score, burst and sound happen only while the inherited removed flag is false.
		if (!removed) {
			super.touchedByHero();
			game_.increaseScore(1);
			// Add an explosion over the star
			emiterCallBack();
			SimpleAudioEngine.sharedEngine().playEffect("star.wav");

		}
	}
}
