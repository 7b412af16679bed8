/*
 * Draws a glow at a body's position using three child sprites that start invisible: glow2, glow,
 * and a large shadow drawn behind them. touchedByHero spins and pulses glow, then after 1.5
 * seconds calls portalHide to flash glow2. touchedByHeroShadow fades the shadow in and shrinks it
 * from scale 45 to 5. touchedByEnemy runs a slower spin of glow. particle2 and emiterCallBack add
 * particle effects to game_.particleBackground(). The constructor registers the node with the game
 * itself.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class PrincessGlow extends BodyNode
{
	CCSprite glow, glow2, portalShadow;
	
	/**
	 * Opaque white paired with zero variance, so every particle starts and ends the same colour.
	 */
	ccColor4F color1111 = new ccColor4F(1, 1, 1, 1);
	ccColor4F color0000 = new ccColor4F(0, 0, 0, 0);
	
	public PrincessGlow(Body body, GameNode game)
	{
		super(body, game);
		
		// Counters the game's global scale; a GLOBALSCALE of 2 gives this node scale 0.5.
		this.setScale(1.0f / game.GLOBALSCALE);
		
		this.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png");
		setDisplayFrame(frame);
		
		this.glow2 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("glow2.png"));
		this.addChild(this.glow2, 1);
		
		this.glow2.setOpacity(0);
		this.glow2.setScale(0);
		
		this.glow = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("glow.png"));
		this.glow.setOpacity(0);
		this.glow.runAction(CCFadeOut.action(0));
		this.addChild(this.glow, 1);
		
		this.portalShadow = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("portal-shadow.png"));		
		this.portalShadow.setOpacity(0);
		this.portalShadow.runAction(CCFadeOut.action(0));
		// The shadow starts huge and behind the glows (z −1) until touchedByHeroShadow shrinks it.
		this.portalShadow.setScale(45);
		this.addChild(this.portalShadow, -1);
			
		this.reportContacts_ = BodyNode.BN_CONTACT_NONE;
		this.preferredParent_ = BodyNode.BN_PREFERRED_PARENT_GODRAY_PNG;
		
		this.isTouchable_ = false;
		
		game.addBodyNode(this, 1);
	}
	public void touchedByHero() {
		this.glow2.setOpacity(0);
		this.glow2.setScale(0);
		
		this.glow.setOpacity(0);
		
		// glow turns 180 degrees every 0.7 seconds, with no end.
		this.glow.runAction(CCRepeatForever.action(CCRotateBy.action(0.7f, 180)));
		CCCallFunc callHide = CCCallFunc.action(this, "portalHide");
		// The scale runs 0.6 s up, holds 0.5 s, then 0.6 s down (1.7 s in all). The fade lasts
		// 0.6+0.4+0.9 = 1.9 s. Since portalHide fires at 1.5 s, glow2 flashes while glow is still
		// fading.
		this.glow.runAction(CCSequence.actions(CCScaleTo.action(0.6f, 2.0f), CCDelayTime.action(0.5f), CCScaleTo.action(0.6f, 1.0f)));
		this.glow.runAction(CCSequence.actions(CCFadeIn.action(0.6f), CCDelayTime.action(0.4f), CCFadeOut.action(0.9f)));
		// portalHide is invoked by its name string, so renaming that method breaks this call.
		this.runAction(CCSequence.actions(CCDelayTime.action(1.5f), callHide));
		
		
	}
	public void touchedByHeroShadow() {
		this.portalShadow.runAction(CCFadeIn.action(0.1f));
		this.portalShadow.runAction(CCEaseExponentialOut.action((CCScaleTo.action(2.6f, 5.0f))));
	}
	public void particle2(Object sender) {
		
		CCParticleSystem p;
		if(MenuScene.versionHDCheck())
			p = CCQuadParticleSystem.particleWithFile("portalglow-hd.plist");
		else
			p = CCQuadParticleSystem.particleWithFile("portalglow.plist");
						
		CGPoint pos = new CGPoint();
		Vector2 position = body_.getPosition();
		// Converts the body's metre position to pixels.
		pos.x = position.x * GameConstants.kPhysicsPTMRatio;
		pos.y = position.y * GameConstants.kPhysicsPTMRatio;
		p.setPosition(pos);

		game_.particleBackground().addChild(p, 1);
	}
	public  void emiterCallBack()
	{			
		CCParticleExplosion emitter_ = new CCParticleExplosion(10);
		emitter_.setPositionType(1);
		emitter_.setStartColor(color1111);
		emitter_.setStartColorVar(color0000);
		emitter_.setEndColor(color1111);
		emitter_.setEndColorVar(color0000);
		emitter_.setSpeed(25);
		emitter_.setSpeedVar(10);
		emitter_.setStartSize(15);
		emitter_.setStartSizeVar(5);
		emitter_.setEndSize(0);
		emitter_.setEndSizeVar(0);
		emitter_.setEmitterMode(0);
		emitter_.setGravity(CGPoint.ccp(0, 0));
		// The emitter removes itself once its particles are done.
		emitter_.setAutoRemoveOnFinish(true);
		// Particles live 1 ± 0.5 s, move at 25 ± 10, and shrink from 15 ± 5 to 0.
		emitter_.setLife(1.f);
		emitter_.setLifeVar(0.5f);
		game_.particleBackground().addChild(emitter_, 1);
		if(game_.IPAD)
		{
			emitter_.setTexture(CCTextureCache.sharedTextureCache().addImage("starglow-1.png"));
		}
		else
		{
			emitter_.setTexture(CCTextureCache.sharedTextureCache().addImage("starglow-1.png"));
		}
		emitter_.setBlendAdditive(false);
		// Placed at this node's own position, while particle2 uses the body's position.
		emitter_.setPosition(super.position_);
	}
	public void portalHide()
	{
		// Over the same second glow2 fades in and out and grows from 0 to 1 and back to 0, leaving
		// it hidden again.
		glow2.runAction(CCSequence.actions(CCFadeIn.action(0.5f), CCDelayTime.action(0), CCFadeOut.action(0.5f)));
		glow2.runAction(CCSequence.actions(CCScaleTo.action(0.5f, 1), CCScaleTo.action(0.5f, 0)));
	}
	public void touchedByEnemy() {

		// Resets glow2 to hidden as touchedByHero does. glow then spins slower (1.3 s per half
		// turn) and grows to 1.5 with no scale-back.
		this.glow2.setOpacity(0);
		this.glow2.setScale(0);
	
		this.glow.setOpacity(0);
		this.glow.runAction(CCRepeatForever.action(CCRotateBy.action(1.3f, 180)));
		this.glow.runAction(CCScaleTo.action(0.6f, 1.5f));
		this.glow.runAction(CCSequence.actions(CCFadeIn.action(0.6f), CCDelayTime.action(0.2f), CCFadeOut.action(0.9f)));
	}
}
