/*
 * Builds a flying enemy from layered sprites on an invisible base frame and moves it sideways at a
 * constant speed through Box2D. The constructor assembles the body, wings, head, tail and eyes. It
 * also replaces the main body's fixtures with a tiny kinematic sensor and welds a larger dynamic
 * sensor body to it. onEnter turns the travel distance and duration into a velocity, using either
 * the constructor defaults or the values from setParameters. update applies that velocity only
 * while the game is playing, and the head and eye animations chain into each other through
 * CCCallFunc callbacks that name methods by string.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseSineInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Dragon extends BadGuy implements BodyNodeBulletProtocol {
	/**
	 * Holds the body's position taken in the constructor; onEnter swaps it with finalPosition_
	 * when the travel is negative.
	 */
	Vector2 origPosition_          = new Vector2();
	Vector2 finalPosition_         = new Vector2();
	/**
	 * Positive x speed in metres per second set by onEnter; update negates a copy of it when
	 * goingForward_ is false.
	 */
	Vector2 velocity_              = new Vector2();
	Vector2 oldVelocity_           = new Vector2();
	/**
	 * Kept as fields so update allocates nothing per frame; zeroVec stops the body.
	 */
	Vector2 zeroVec                = new Vector2(0, 0);
	Vector2 tmpVec                 = new Vector2(0, 0); 
	/**
	 * dragon_ is the visible root sprite, and wings, head, tail and eyes are its children, layered
	 * by z order.
	 */
	CCSprite dragon_, wings_, head_, eyes_;
	
	/**
	 * Defaults of 10 and 200 come from the constructor; onEnter divides translation by duration to
	 * get the speed.
	 */
	float duration_;
	float translationInPixels_;
	
	/**
	 * When true, update holds the body still even while the game is playing.
	 */
	boolean locked_;
	boolean oneWay_;
	int direction_;
	boolean goingForward_;
	boolean updatingSpeed_;
	/**
	 * True once update has applied the travel velocity; cleared on pause or lock so the velocity
	 * is set again on the next playing frame.
	 */
	boolean running;
	
	/**
	 * Larger dynamic sensor welded to body_; its user data is this dragon, so its contacts resolve
	 * to this object.
	 */
	Body body2;
	
	/**
	 * Set by headEatAnim so the eating sequence cannot restart.
	 */
	boolean eatingAnimRunning_;
	
	public Dragon(Body body, GameNode game) {
		super(body, game);
		setScale(1.0f/game.GLOBALSCALE);
		// A negative x scale mirrors the whole sprite tree horizontally; onEnter flips it back for
		// negative travel.
		setScaleX(getScaleX()*-1);
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;
		
		// The node's own frame is Empty.png, so only the child sprites draw.
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png");
		setDisplayFrame(frame);
		
		//dragon
		dragon_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-body.png"));
		dragon_.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		addChild(dragon_,  1);
		
		origPosition_ = body.getPosition();
		
		//wings
		wings_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-wings-1.png"));
		wings_.setPosition(CGPoint.ccp(-12, 0));
		wings_.setAnchorPoint(CGPoint.ccp(0, 0));
		
		//animation
		ArrayList <CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
        // Sixteen wing frames at 0.035 s each give a 0.56 s flap loop.
        for(int i = 1; i <= 16; i++){
            String frameName = String.format("smok-wings-%d.png", i);
            CCSpriteFrame frm = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frameName);
            animFrames.add(frm);
        }
        CCAnimation animation = CCAnimation.animation("smok-wings", 0.035f, animFrames);
        wings_.runAction(CCRepeatForever.action(CCAnimate.action(animation, false)));
		// A z of -1 draws the wings behind the body sprite; the tail at -2 sits further back, the
		// head at 1 and the eyes at 2 in front.
		dragon_.addChild(wings_, -1);
		
		//head
		head_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa.png"));
		head_.setAnchorPoint(CGPoint.ccp(0, 0));
		dragon_.addChild(head_, 1);
		
		//tail
		CCSprite tail_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-ogon.png"));
		tail_.setAnchorPoint(CGPoint.ccp(0, 0));
		dragon_.addChild(tail_, -2);
		
		//eyes
		eyes_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-oczka-2.png"));
		eyes_.setAnchorPoint(CGPoint.ccp(0, 0));
		dragon_.addChild(eyes_, 2);
		
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;
		
		//second sensor body, welded to the main body
		FixtureDef fd = new FixtureDef();
		CircleShape shape = new CircleShape();
        shape.setRadius(0.6f);
        fd.friction    = 0.0f;
        fd.density     = 1.0f;
        fd.restitution = 0.1f;
        fd.isSensor    = true;
        fd.shape       = shape;
        
        // The sensor body starts at the main body's centre so the weld joint below joins them
        // without offset.
        Vector2 pos = body_.getWorldCenter();
		
		BodyDef bdef = new BodyDef();
        bdef.position.x    = pos.x;
        bdef.position.y    = pos.y;
        bdef.angle         = 0;
        bdef.type          = BodyDef.BodyType.DynamicBody;
         
        body2 = game_.world_.createBody(bdef);
        body2.createFixture(fd);
        body2.setUserData(this);
        
        // The main body's original fixtures are removed and replaced by a 0.1 radius sensor,
        // leaving body2 as the large contact area.
        destroyAllFixturesFromBody(body_);
        
 
        fd = new FixtureDef();
        shape = new CircleShape();
        shape.setRadius(0.1f);
        fd.friction    = 0.5f;
        fd.density     = 0.5f;
        fd.restitution = 0.2f;
        fd.isSensor = true;
        fd.shape       = shape;
        
        body_.createFixture(fd);
        // A kinematic body follows the velocity set in update without reacting to gravity or
        // collisions, and the welded dynamic body2 is carried along.
        body_.setType(BodyDef.BodyType.KinematicBody);
        
        WeldJointDef jointDefinitionJoint = new WeldJointDef();
        jointDefinitionJoint.initialize(body_, body2, body_.getWorldCenter());
        game_.world_.createJoint(jointDefinitionJoint);
        
        body.setFixedRotation(true);
        
        duration_ = 10;
        translationInPixels_ = 200;
        eatingAnimRunning_ = false;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}
	
	/**
	 * Loops eleven chewing frames at 0.07 s, 0.77 s per cycle, on the head forever; headEatAnim
	 * reaches it by name, so it must stay public under this name.
	 */
	public void headChewAnim() {
        ArrayList <CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
        for(int i = 1; i <= 11; i++){
            String frameName = String.format("smok-glowa-zuje-%d.png", i);
            CCSpriteFrame frm = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frameName);
            animFrames.add(frm);
        }
        CCAnimation animation = CCAnimation.animation("smok-glowa", 0.07f, animFrames);
        head_.runAction(CCRepeatForever.action(CCAnimate.action(animation, false)));
	}
	
	public void headEatAnim() {
		// The flag is set here and only ever set to false in the constructor, so only the first
		// call plays the bite.
		if (!eatingAnimRunning_) {
			eatingAnimRunning_ = true;
			// The eyes are hidden and their blink loop stopped, because eyesAnim reschedules
			// itself and would otherwise show them again.
			eyes_.setVisible(false);
			eyes_.stopAllActions();
			
			ArrayList <CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-1.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-2.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-3.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-3.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-3.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-3.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-3.png"));
			
			animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-1.png"));
			
	        animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-glowa-1.png"));
	        
	        // Nine frames at 0.07 s make a 0.63 s bite, with frame 3 held for five frames (0.35
	        // s).
	        CCAnimation animation = CCAnimation.animation("smok-glowa-eat", 0.07f, animFrames);
	        
	        // When the bite ends, the head switches to the endless chewing loop.
	        CCCallFunc call = CCCallFunc.action(this, "headChewAnim");
	        
	        head_.runAction(CCSequence.actions(
	        		CCAnimate.action(animation, false),
	        		call));
		}
	}
	
	/**
	 * Shows the eyes and plays frames 1, 2, 3, 1 at 0.05 s each, 0.2 s in all, before hiding them.
	 */
	public void eyesAnim() {
		eyes_.setVisible(true);
		
        ArrayList <CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
        for(int i = 1; i <= 3; i++){
            String frameName = String.format("smok-oczka-%d.png", i);
            CCSpriteFrame frm = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frameName);
            animFrames.add(frm);
        }
        
        animFrames.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("smok-oczka-1.png"));
        
        CCAnimation animation = CCAnimation.animation("smok-oczka", 0.05f, animFrames);
        
        // CCCallFunc finds hideEyes and eyesAnim by name, so renaming either method breaks the
        // blink loop.
        CCCallFunc callHide = CCCallFunc.action(this, "hideEyes");
        CCCallFunc call = CCCallFunc.action(this, "eyesAnim");
        CCAnimate anim = CCAnimate.action(animation, false);
        
        // blink, hide the eyes, wait a random time and blink again
        eyes_.runAction(CCSequence.actions(anim, callHide, CCDelayTime.action(Libc.rand()), call));
	}
	
	public void hideEyes() {
		eyes_.setVisible(false);
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
		String value = params.get("duration");
		if (value != null) {
			duration_ = Float.valueOf(value);
		}
		value = params.get("translation");
		if (value != null) {
			translationInPixels_ = Float.valueOf(value);
		}
		value = params.get("locked");
		if (value != null) {
			locked_ = Boolean.valueOf(value);
		}
	}
	
	@Override
	public void onEnter() { 
		super.onEnter();
		
		//compute speed of movement
		goingForward_ = true;
		
		// Example: 200 px over 10 s gives 20 px/s, divided by kPhysicsPTMRatio to get metres per
		// second; a negative translation gives a negative speed, handled below, and duration_ must
		// be nonzero.
		float speedX = translationInPixels_/duration_/GameConstants.kPhysicsPTMRatio;
		
		velocity_.set(speedX, 0);
		// This is computed before the sign check, so a negative translation puts the end point
		// left of the start.
		finalPosition_.set(origPosition_).add(translationInPixels_/GameConstants.kPhysicsPTMRatio, 0);
		//if flipped ...
		if (velocity_.x < 0) {
			velocity_.scl(-1);
			goingForward_ = false;
			Vector2 temp = new Vector2(origPosition_);
			origPosition_.set(finalPosition_);
			finalPosition_.set(temp);
			
			
			// Undoes the constructor's horizontal mirror for leftward travel.
			setScaleX(getScaleX()*-1);
		}
		
		
		// Cleared so that the first playing frame in update applies the velocity.
		running = false;
		schedule("update");
		
		//Fly anim (up-down)
		CCSprite sender = dragon_;
		// Bobs the body sprite between 5 points below and 5 above its position at entry, taking
		// one eased second per leg, a 2 s cycle.
		CCRepeatForever move = CCRepeatForever.action(
				CCSequence.actions(
						CCEaseSineInOut.action(CCMoveTo.action(1, CGPoint.ccp(sender.getPosition().x, sender.getPosition().y - 5))),
						CCEaseSineInOut.action(CCMoveTo.action(1, CGPoint.ccp(sender.getPosition().x, sender.getPosition().y + 5)))));
		sender.runAction(move);
		
		//eyes stuff
		eyesAnim();
		
		
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		//if the game is not running, set velocity to zero
		if (game_.gameState_ == GameNode.kGameStatePlaying) {
			// A locked dragon is held still and marked not running, so unlocking it applies the
			// velocity again.
			if (locked_) {
				body_.setLinearVelocity(zeroVec);
				running = false;
			}
			else if (!running) {
				tmpVec.set(velocity_);
				if (!goingForward_) tmpVec.scl(-1);
				body_.setLinearVelocity(tmpVec);
				running = true;
			}
			
		}
		else {
			body_.setLinearVelocity(zeroVec);
			running = false;
		}
	}
	
	/**
	 * Hero and enemy contacts have no effect on the dragon.
	 */
	@Override
	public void touchedByHero() {}
	
	@Override
	public void touchedByEnemy() {}
	
	@Override
	public void touchedByBullet(Object bullet) {
		game_.removeB2Body(body_);
	}
	

}
