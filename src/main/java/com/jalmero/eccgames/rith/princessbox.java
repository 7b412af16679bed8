/*
 * Builds an exit portal out of four spinning image layers, creates a second small static sensor
 * body for a PrincessGlow, and reshapes its own body into a static circular sensor. A hero touch
 * plays a sound and forwards the touch to the glow. It also swells and then collapses the portal,
 * and after that it ends the game through gameOver. An enemy touch only plays the sound and
 * notifies the glow.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseSineIn;
import org.cocos2d.actions.ease.CCEaseSineOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class princessbox extends Princess {

	/**
	 * Container with an empty frame that holds the spinning layers; touchedByHero scales it and
	 * gameOver hides it.
	 */
	CCSprite portal;
	/**
	 * Sits on its own body, not on this node's body, and receives the touch events forwarded from
	 * this class.
	 */
	PrincessGlow princesGlow;
	
	static final int SPRITE_WIDTH = 20;
	static final int SPRITE_HEIGHT = 44;
	public princessbox(Body body, GameNode game) {
		super(body, game);
		// Normalize the scale for retina display
		setScale(1.0f / game.GLOBALSCALE);
		setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png"));
		
		// The empty frame makes portal a pure container, and z order -1 puts the whole portal
		// behind this node's own sprite.
		portal = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png"));
		addChild(portal, -1);
		
		// Each layer turns -180 degrees per 1, 2, 4 and 6 seconds, so every later layer turns more
		// slowly and sits one z level further back.
		CCSprite center = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("portal0.png"));
		center.runAction(CCRepeatForever.action(CCRotateBy.action(1.0f,-180)));
		portal.addChild(center, -1);
		
		center = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("portal1.png"));
		center.runAction(CCRepeatForever.action(CCRotateBy.action(2.0f,-180)));
		portal.addChild(center, -2);
		
		center = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("portal2.png"));
		center.runAction(CCRepeatForever.action(CCRotateBy.action(4.0f,-180)));
		portal.addChild(center, -3);
		
		center = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("portal3.png"));
		center.runAction(CCRepeatForever.action(CCRotateBy.action(6.0f,-180)));
		portal.addChild(center, -4);
		
		   // Second static body at this body's world center with a 0.25 radius sensor circle; as a
		   // sensor it reports contacts without pushing anything.
		   BodyDef bodyDef = new BodyDef();
		   Vector2 posTmp = body.getWorldCenter();
		   bodyDef.position.x = posTmp.x;
		   bodyDef.position.y = posTmp.y;
		   bodyDef.type = BodyDef.BodyType.StaticBody;
		   Body bodyN = game.world_.createBody(bodyDef);

		   CircleShape shape_ = new CircleShape();
		   
		   shape_.setRadius(0.25f);
		   		   
		   // Create a fixture definition to apply our shape to
		   FixtureDef fd_ = new FixtureDef();
		   fd_.shape = shape_;
		   fd_.friction = 0;
		   fd_.density = 1;
		   fd_.restitution = 0.1f;
		   fd_.isSensor = true;
		   
		   // Create our fixture and attach it to the body
		   bodyN.createFixture(fd_);
		   
		   princesGlow = new PrincessGlow(bodyN, game);
	   
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;
		
		 // Removes all fixtures from body definition
        destroyAllFixturesFromBody(body);
        
        // The old fixtures are replaced by one sensor circle of radius 0.7, so this body's contact
        // area reaches nearly three times as far as the glow's.
        FixtureDef fd = new FixtureDef();
        
        CircleShape shape = new CircleShape();
        shape.setRadius(0.7f);
        
        fd.shape = shape;
        
        // A sensor reports contacts but does not collide with other objects
        fd.isSensor = true;
        
        // Attach the fixture to the body
        body.createFixture(fd);
        
        	// Made static only after the new fixture exists, so the body neither falls nor moves
        	// when contacts occur.
        	body.setType(BodyDef.BodyType.StaticBody);  
        
        
	}
	
	
	  @Override
	    public void touchedByHero()
	   {
	      // The sound plays on every call, even after game over; only the steps below are guarded.
	      SimpleAudioEngine.sharedEngine().playEffect("level_complete_hole_v2.wav");
	      		
	       // Skips the portal sequence once the game is over, so a repeated touch cannot schedule
	       // a second gameOver.
	       if (game_.gameState_ != GameNode.kGameStateGameOver) {
			super.touchedByHero();
			CCCallFunc call = CCCallFunc.action(this, "gameOver");
			 CCCallFunc callGlow = CCCallFunc.action(princesGlow, "touchedByHero");
			 CCCallFunc callShadow = CCCallFunc.action(princesGlow, "touchedByHeroShadow");
			 // The shadow call runs before the glow call, with a zero-length delay between them.
			 runAction(CCSequence.actions(callShadow, CCDelayTime.action(0), callGlow));
		
			// Timeline: 0.6 s swelling to 1.1, 0.7 s shrinking to 0, then a 1.5 s wait, so
			// gameOver runs about 2.8 s after the touch.
			portal.runAction(CCSequence.actions(CCEaseSineOut.action( CCScaleTo.action(0.6f, 1.1f, 1.1f)), 
					CCEaseSineIn.action(CCScaleTo.action(0.7f, 0, 0)),
					CCDelayTime.action(1.5f),
					call));
			
			}
		     
	   }
	  @Override
	    public void touchedByEnemy() {
	       // Unlike the hero path there is no game-state check, so each enemy touch plays the
	       // sound and reaches the glow.
	       SimpleAudioEngine.sharedEngine().playEffect("level_complete_hole_v2.wav");
	      princesGlow.touchedByEnemy();
	 }
		

	  /**
	   * Reached only through CCCallFunc by the string "gameOver", so the method name and that
	   * string must stay identical.
	   */
	  public void gameOver() {
		  portal.setVisible(false);
		  game_.gameOver();
	  }
}
