/*
 * Moves a kinematic UFO body back and forth along x between two end points and fires a beam below
 * it at intervals. setParameters reads level data, and onEnter derives the speed and end points
 * and schedules update. update starts the motion and the beam, and it reacts to locking or
 * pausing. updateShip watches for an end being passed, and updateSpeed eases the velocity through
 * zero before handing back to updateShip. The beam action calls shootBullet, which switches the
 * SpaceshipRay fixtures on or off.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Spaceship extends BodyNode implements BodyNodeBulletProtocol {

	Body body2;
	int direction_;
	CCSprite lights_, head_, ray_;
	Vector2 velocity_, finalPosition_;
	/**
	 * running is true once motion has been started for the current play spell, and goingForward_
	 * is true while heading to finalPosition_. SpaceshipRay also sets locked_, which makes update
	 * hold the ship still.
	 */
	boolean running, goingForward_, oneWay_, locked_, rayVisible_;
	float duration_, translationInPixels_, rayFrequency_, rayDuration_, opacityDT_;
	/**
	 * rayOpacity_ alternates the beam opacity while the beam is active. updatingSpeed_ is true
	 * while updateSpeed is turning the ship, so update does not schedule updateShip alongside it.
	 */
	boolean rayOpacity_, updatingSpeed_ = false;
	/**
	 * Velocity carried from tick to tick by updateSpeed; updateShip resets it to velocity_ on
	 * every call.
	 */
	Vector2 oldVelocity_ = new Vector2(0, 0);
	
	private CCAnimate spaceshipAnimFrames_1 = null;
	private CCAnimate spaceshipAnimFrames_2 = null;
	private CCRepeatForever showRay = null;
	
	CGPoint teleportPosition_; 
	SpaceshipRay rayBody_;
	/**
	 * Starting body position in meters. After onEnter it holds the end with the smaller x, since a
	 * negative translation swaps it with finalPosition_.
	 */
	Vector2 origPosition_;
	
	public Spaceship(Body body, GameNode game) {
		super(body, game); 
		setScale(1.0f/game.GLOBALSCALE);
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;

		final float multHd = game_.IPAD?2.0f:1;
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("spodek.png");
		setDisplayFrame(frame);
		origPosition_ = new Vector2(body.getPosition());
		
		lights_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("swiatelka_0001.png"));
		lights_.setPosition(CGPoint.ccp(getContentSize().width/2, getContentSize().height/2));
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
		String str = "";
	  	for(int i = 1; i < 14; i++) {
	  		if(i < 10)
	  			str = String.format("swiatelka_000%d.png", i);
	  		else
	  			str = String.format("swiatelka_00%d.png", i);
	  		CCSpriteFrame frameToAdd = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(str);
	  		animFrames.add(frameToAdd);
	  	}
	  	
	  	CCAnimation animation = CCAnimation.animation("swiatelka", 0.05f, animFrames);
	  	lights_.runAction(CCRepeatForever.action(CCAnimate.action(animation, false)));
		
	  	
		
		addChild(lights_, 1);
		
		head_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("alien_0005.png"));
		head_.setAnchorPoint(CGPoint.ccp(0.5f, 0.00f));
		head_.setPosition(CGPoint.ccp(getContentSize().width/2, getContentSize().height/2 + 4 * multHd));
		addChild(head_, -1);//below lights
		
		CCSprite glow_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("spodek_glow.png"));
		glow_.setAnchorPoint(CGPoint.ccp(0.5f, 1.0f));
		glow_.setPosition(CGPoint.ccp(getContentSize().width/2, getContentSize().height/2 - 8 * multHd));
		addChild(glow_, -1);
		
		ray_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("snop.png"));
        ray_.setAnchorPoint(CGPoint.ccp(0.5f, 1.0f));
        ray_.setPosition(CGPoint.ccp(getContentSize().width/2, getContentSize().height/2 - 8 * multHd));
		addChild(ray_, -1);
		// The beam starts fully transparent and zero wide; showRay widens it and fades it in.
		ray_.setOpacity(0);
		ray_.setScaleX(0);
		
		CCSprite gwint = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gwint_0001.png"));
	      gwint.setPosition(CGPoint.ccp(getContentSize().width/2, getContentSize().height/2 - 8 * multHd));
		  gwint.setAnchorPoint(CGPoint.ccp(0.5f, 1.0f));
		  ArrayList<CCSpriteFrame> gwintFrames = new ArrayList<CCSpriteFrame>();
	      str = "";
	      for(int i = 1; i < 5; i++) {
	    	  str = String.format("gwint_000%d.png", i);
	          CCSpriteFrame frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(str);
	          gwintFrames.add(frame2);
	      }
	      CCAnimation animationGwint = CCAnimation.animation("gwint", 0.05f, gwintFrames);
	      gwint.runAction(CCRepeatForever.action(CCAnimate.action(animationGwint, false)));
	      addChild(gwint, 1);
	      
		// These settings replace the ones made at the top of the constructor, so this ship reports
		// both begin and end contacts.
		reportContacts_ = BodyNode.BN_CONTACT_BEGIN | BodyNode.BN_CONTACT_END;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
	 	isTouchable_ = false;
		// The body's existing fixtures are replaced by one frictionless, non-bouncing circle of
		// radius 0.8 meters.
		destroyAllFixturesFromBody(body);
		FixtureDef fd = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.8f);
		fd.friction = 0.f;
		fd.density = 1;
		fd.restitution = 0.f;
		fd.shape = shape;

		body.createFixture(fd);
		shape.dispose();
		//also has a one fixture describing cartoony ufo.
		body.setType(BodyDef.BodyType.KinematicBody);
		// A kinematic body moves only by the velocities set in update and updateSpeed; forces do
		// not move it.
		body.setFixedRotation(true);
		rayVisible_ = false;
		
		duration_ = 4;
		translationInPixels_ = 250;
		teleportPosition_ = CGPoint.ccp(100,500);
		//preparing ray body
		BodyDef bodyDef = new BodyDef();
		Vector2 positionTmp = body_.getWorldCenter();
		bodyDef.position.x = positionTmp.x;
		bodyDef.position.y = positionTmp.y;
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		// The beam gets its own body at the ship's world center, which SpaceshipRay welds to this
		// one.
		Body rayBodyNew = game_.world_.createBody(bodyDef);
		
		rayBody_ = new SpaceshipRay(rayBodyNew, game_, this);
		game_.addBodyNode(rayBody_, 0);
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}
	
	public void headAnim() {
	}
	
	/**
	 * Plays alien_00N head frames, ascending when start < end and descending otherwise. Each
	 * direction's action is built on its first use and cached, so later calls replay those first
	 * frames whatever start and end are passed.
	 */
	public void animFrames(int start, int end) {
		if(spaceshipAnimFrames_1 == null && start < end) {
		  ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
	      String str = "";
	      for(int i = start; i <= end; i++) {
	    	  str = String.format("alien_00%d.png", i);
	          CCSpriteFrame frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(str);
	          animFrames.add(frame2);
	      }
	      CCAnimation animation = CCAnimation.animation("spodek_animframes", 0.05f, animFrames);
	      spaceshipAnimFrames_1 = CCAnimate.action(animation, false);
		} else {
			if(spaceshipAnimFrames_2 == null && start >= end) {
				  ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
			      String str = "";
			      for(int i = start; i >= end; i--) {
			    	  str = String.format("alien_00%d.png", i);
			          CCSpriteFrame frame2 = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(str);
			          animFrames.add(frame2);
			      }
			      CCAnimation animation = CCAnimation.animation("spodek_animframes", 0.05f, animFrames);
			      spaceshipAnimFrames_2 = CCAnimate.action(animation, false);
			}
		}
		if(start < end) {
			head_.runAction(spaceshipAnimFrames_1);
		} else {
			head_.runAction(spaceshipAnimFrames_2);
		}
	}
	
	/**
	 * Starts the looping beam. The action is built once, so the rayDuration_ and rayFrequency_
	 * values from the first call stay in effect.
	 */
	public void showRay() {
		if(showRay == null) {
			CCFadeIn fadeIn = CCFadeIn.action(0.5f);
			CCFadeOut fadeOut = CCFadeOut.action(0.5f);
			CCScaleTo scaleIn = CCScaleTo.action(0.5f, 1, ray_.getScaleY());
			CCScaleTo scaleOut = CCScaleTo.action(0.5f, 0, ray_.getScaleY());
			
			CCDelayTime delayFreq = CCDelayTime.action(rayFrequency_);
			CCDelayTime delayDur = CCDelayTime.action(rayDuration_);
			CCCallFuncND callCreateRay = CCCallFuncND.action(this, "shootBullet", Boolean.TRUE);
			CCCallFuncND callDestroyRay = CCCallFuncND.action(this, "shootBullet", Boolean.FALSE);
			
			// shootBullet(TRUE) fires 0.35 seconds into the 0.5 second fade-in, and
			// shootBullet(FALSE) fires 0.2 seconds into the fade-out.
			CCSpawn spawnShowRay = CCSpawn.actions(fadeIn, scaleIn, CCSequence.actions(CCDelayTime.action(0.35f),callCreateRay));
			CCSpawn spawnHideRay = CCSpawn.actions(fadeOut, scaleOut, CCSequence.actions(CCDelayTime.action(0.2f),callDestroyRay));
			
			// One cycle is show (0.5 s), hold rayDuration_, hide (0.5 s), then wait rayFrequency_;
			// with both at 1, a cycle lasts 3 seconds.
			showRay = CCRepeatForever.action(
					CCSequence.actions(
					spawnShowRay,
					delayDur,
					spawnHideRay,
					delayFreq));
		}
		
		ray_.runAction(showRay);
	}
	
	/**
	 * Called by name from the CCCallFuncND actions in showRay, with data holding a Boolean.
	 */
	public void shootBullet(Object sender, Object data)	{
		boolean show = ((Boolean) data).booleanValue();
		rayVisible_ = show;
		if(show) {
			createRay();
		}
		else
		{
			destroyRay();
		}
	}
	
	public void createRay() {
		rayBody_.createRay();
	}
	
	public void destroyRay() {
		rayBody_.destroyRay();
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
		String dur = params.get("duration");
		if(dur != null) {
			duration_ = Float.valueOf(dur);
		}//else default value is set in the constructor
		String trans = params.get("translation");
		if(trans != null) {
			translationInPixels_ = Float.valueOf(trans);
		}//else default value is set in the constructor
		String lockStr = params.get("locked");
		if(lockStr != null) {
			locked_ = Boolean.valueOf(lockStr);
		}
		String onewayStr = params.get("one_way");
		if(onewayStr != null) {
			oneWay_ = Boolean.valueOf(onewayStr);
		}
		// Beam timings fall back to 1 on every call, while duration_ and translationInPixels_ keep
		// their earlier values when their key is absent. A non-numeric value makes Float.valueOf
		// throw NumberFormatException.
		rayFrequency_ = 1;
		String feqStr = params.get("ray_frequency");
		if(feqStr != null) {
			rayFrequency_ = Float.valueOf(feqStr);
		}
		
		rayDuration_ = 1;
		String rDurStr = params.get("ray_duration");
		if(rDurStr != null) {
			rayDuration_ = Float.valueOf(rDurStr);
		}
		
		float x=0,y=0;
		String moveToX = params.get("moveToX");
		if(moveToX != null) {
			x = Float.valueOf(moveToX);
		}
		
		String moveToY = params.get("moveToY");
		if(moveToY != null) {
			y = Float.valueOf(moveToY);
		}
		
		// Always overwritten, so a missing moveToX or moveToY becomes 0.
		teleportPosition_ = CGPoint.make(x,y);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		goingForward_ = true;
		// Meters per second: with the defaults, 250 pixels over 4 seconds gives 62.5 pixels per
		// second, then divided by the pixels-per-meter ratio.
		float vel = translationInPixels_/duration_/GameConstants.kPhysicsPTMRatio;
		velocity_ = new Vector2(vel, 0);
		finalPosition_ = new Vector2(translationInPixels_/GameConstants.kPhysicsPTMRatio,0);
		finalPosition_ = finalPosition_.add(origPosition_);
		// A negative translation keeps the speed positive, starts the ship heading backward, and
		// swaps the ends so origPosition_ is the smaller-x end.
		if(velocity_.x<0) {
			velocity_.scl(-1);
			goingForward_ = false;
			Vector2 temp = origPosition_;
			origPosition_ = finalPosition_;
			finalPosition_ = temp;
		}
		running = false;
		schedule("update");
	}

	/**
	 * Scratch vectors reused each frame; set and sub change them in place, so toGo below is the
	 * same object as vecCurrent.
	 */
	Vector2 vecCurrent = new Vector2(), vecAll = new Vector2();
	Vector2 vecZero = new Vector2(0,0);
	Vector2 vecVelocity = new Vector2();
	Vector2 newVel = new Vector2();
	public void update(float dt) {
		
		if (game_.gameState_ == GameNode.kGameStatePlaying) {
			// Clearing running makes the next unlocked frame start the motion again.
			if(locked_) {
				body_.setLinearVelocity(vecZero);
				running = false;
			} else {
				if(!running)
				{
					float ratio = 0;//not running
					if(goingForward_)
					{
						vecCurrent.set(body_.getPosition());
						Vector2 toGo = vecCurrent.sub(finalPosition_);
						vecAll.set(origPosition_);
						vecAll = vecAll.sub(finalPosition_);
						ratio = vecAll.len() / toGo.len();
					} else {
						vecCurrent.set(body_.getPosition());
						Vector2 toGo = vecCurrent.sub(origPosition_);
						vecAll.set(origPosition_);
						vecAll = vecAll.sub(finalPosition_);
						ratio = vecAll.len() / toGo.len();
					}
					
					// Heading backward uses the negated speed, so a velocity_ of (1, 0) gives (-1,
					// 0).
					body_.setLinearVelocity(goingForward_?velocity_:vecVelocity.set(velocity_).scl(-1));
					if(goingForward_){
						setRotation(7.0f);
						head_.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("alien_0031.png"));
					} else {
						setRotation(-7.0f);
						head_.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("alien_0024.png"));
					}
					// During a turn, updateSpeed owns the velocity and reschedules updateShip when
					// it finishes.
					if(!updatingSpeed_) {
						schedule("updateShip");
					}
					running = true;
					showRay();
				}
			}
			
			// Every tenth of a second, the active beam flips between opacity 180 and 255.
			if(rayVisible_) {
				opacityDT_ += dt;
				if(opacityDT_ > 0.1) {
					opacityDT_ = 0;
					if(rayOpacity_) {
						ray_.setOpacity(180);
					} else {
						ray_.setOpacity(255);
					}
					rayOpacity_ = !rayOpacity_;
				}
			}
			
		} else {
			// With running cleared, update restarts movement and the beam once play resumes.
			unschedule("updateShip");
			running = false;
			ray_.stopAllActions();
		}
		
	}
	
	/**
	 * Detects passing the target end by the sign of position minus target: any positive component
	 * when going forward, any negative one when going back. A one-way ship then stops. Otherwise
	 * updateSpeed takes over, the ship turns, and goingForward_ flips.
	 */
	public void updateShip(float dt){
		oldVelocity_.set(velocity_);
		if(goingForward_) {
			vecCurrent.set(body_.getPosition());
			Vector2 toGo = vecCurrent.sub(finalPosition_);
			if (toGo.x > 0 || toGo.y > 0) {
				if(oneWay_) {
					unschedule("updateShip");
					body_.setLinearVelocity(vecZero);
				} else {
					unschedule("updateShip");
					schedule("updateSpeed");
					updatingSpeed_ = true;
					runAction(CCRotateTo.action(0.5f, -7));//start turning to -7 deg
					animFrames(31, 24);
					goingForward_ = false;
				}
			}
		} else {
			vecCurrent.set(body_.getPosition());
			Vector2 toGo = vecCurrent.sub(origPosition_);
			if (toGo.x < 0 || toGo.y < 0) {
				if(oneWay_) {
					unschedule("updateShip");
					body_.setLinearVelocity(vecZero);
				} else {
					unschedule("updateShip");
					schedule("updateSpeed");
					updatingSpeed_ = true;
					animFrames(24, 31);
					runAction(CCRotateTo.action(0.5f, 7));//start turning to 7 deg
					goingForward_ = true;
				}
			}
		}
	}
	/**
	 * oldVelocity_.x falls by a tenth of the speed per 1/60 second. With a speed of 1 at 60 frames
	 * per second, it goes 0.9, 0.8 and so on, down to -1 after about 20 ticks, and then updateShip
	 * is rescheduled.
	 */
	public void updateSpeed(float dt){
		if (game_.gameState_ == GameNode.kGameStatePlaying) {
			
			updatingSpeed_ = true;
			newVel.set(0,0);
			newVel.x = oldVelocity_.x - ((velocity_.x*0.1f)*dt*60);
			oldVelocity_.set(newVel);
			if(newVel.x <= -velocity_.x) {
				unschedule("updateSpeed");
				schedule("updateShip");
				updatingSpeed_ = false;
			}
			// goingForward_ already names the new direction. Turning forward negates the sequence
			// so it runs from -0.9 up to 1, and turning back runs from 0.9 down to -1; both are
			// clamped at full speed.
			if(goingForward_) {
				newVel.scl(-1); 
				if(newVel.x > velocity_.x)
					newVel.x = velocity_.x;
				body_.setLinearVelocity(newVel);
			} else {
				if(newVel.x < -velocity_.x)
					newVel.x = -velocity_.x;
				body_.setLinearVelocity(newVel);
			}
		
		}
	}

	@Override
	public void touchedByHero() {
	}

	@Override
	public void touchedByBullet(Object bullet) {
		// A bullet hit removes the saucer's body through the game node.
		game_.removeB2Body(body_);
		
	}

}
