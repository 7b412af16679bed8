/*
 * Drives a player hero that rolls as a single circular Box2D body. Joystick input is turned into
 * torque at a throttled interval, and each frame update() caps the spin and tilts the head sprite
 * from the angle and the smoothed angular velocity. A self-rescheduling timer plays random idle
 * eye animations and resets the face state; game events can switch to cached pain, fear or smile
 * animations and trigger a squash bounce. Platform contacts build a particle emitter that is
 * queued in delayedEmitters_ and only attached to the scene in updateCollisions(). Star pickups
 * play one of several sounds, then lock further pickup sounds for 3 seconds through a delayed
 * callback.
 */
package com.jalmero.eccgames.rith;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class Heroround extends Hero {
	/**
	 * Values stored in actualState_. faceChangeTimer() resets the state to eye_normal on every
	 * tick, so a fear, pain or smile state lasts only until the next tick.
	 */
	public static final int eye_normal = 0;
	public static final int eye_fear = 1;
	public static final int eye_pain = 2;
	public static final int eye_smile = 3;
	/**
	 * Both constants are copied into moveForce_ and jumpImpulse_ in the constructor, but move()
	 * below works out its own torque and never reads moveForce_.
	 */
	public static final float MOVE_FORCE = 30.0f;
	public static final float JUMP_IMPULSE = 1.0f;
	
	//Sounds variables
	int soundId;
	
	//particles arrays
	ArrayList<CCParticleExplosion> delayedEmitters_ = new ArrayList<CCParticleExplosion>();
	
	/**
	 * Smoothed head tilt in degrees, carried from frame to frame. Each update() moves it 5% of the
	 * way toward the current target tilt.
	 */
	float rotationOld_;
	
	/**
	 * Body sprite drawn as a child, because the node's own display frame is set to
	 * "invisible.png".
	 */
	CCSprite pandaBody_;
	/**
	 * Rotated every frame in update() and used as the target of every eye animation.
	 */
	CCSprite head_;
	/**
	 * Created only in world 3. As a child of head_ it rotates with the head.
	 */
	CCSprite headBlik_;

	int updateTime_;
	/**
	 * Horizontal push chosen by move(); only its x component turns into torque.
	 */
	Vector2 force_  = new Vector2(0.0f, 0.0f);
	/**
	 * Face and bounce actions are built on first use and reused afterwards; freeResources() sets
	 * them back to null so they are rebuilt.
	 */
	CCAnimate facePain_ = null;
	CCAnimate faceFear_ = null;
	CCAnimate faceSmile1_ = null;
	CCAnimate faceSmile2_ = null;

	CCSequence bounceBody_ = null;
	/**
	 * Delay-then-unlock sequence built the first time a sound locks, then reused.
	 */
	CCSequence ulockPlaySoundAction_ = null;

	/**
	 * Opaque white and all-zero colours; passing the zero colour as a variance removes random
	 * colour spread.
	 */
	ccColor4F color1111 = new ccColor4F(1.0f, 1.0f, 1.0f, 1.0f);
	ccColor4F color0000 = new ccColor4F(0.0f, 0.0f, 0.0f, 0.0f);
	
	// Off/Fear/Pain/Smile
	int actualState_;
	
	/**
	 * Set while a star pickup sound plays; ulockPlaySound() clears it 3 seconds later.
	 */
	boolean playSoundLocked_ = false;
	
	/**
	 * Scale after applying 1/GLOBALSCALE, used by bounceBody() so the squash returns to this size
	 * and not to 1.
	 */
	float baseScale_;
	
	
	/**
	 * Fixtures from the incoming body are destroyed and replaced with one circle of radius 0.8,
	 * friction 1, density 1 and restitution 0, so contacts do not bounce. The body is forced to
	 * dynamic, and the eye timer starts with a 1 s first delay.
	 */
	public Heroround(Body body, GameNode game) {
		super(body, game);
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		
		// With GLOBALSCALE 2 the node scale becomes 0.5, and baseScale_ stores that value.
		setScale(1.0f/game.GLOBALSCALE);
		baseScale_ = getScale();

		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSpriteFrame spriteFrame = cache.spriteFrameByName("invisible.png");
		setDisplayFrame(spriteFrame);

        pandaBody_ = CCSprite.sprite(cache.spriteFrameByName("panda-ship-01.png"));
		this.addChild(pandaBody_, 1);

		head_ = CCSprite.sprite(cache.spriteFrameByName("panda-ship-02.png"));


        head_.setPosition(2.5f, 1.5f);
		this.addChild(head_, 1);
        
        if ( game.worldNumber == 3){
    		headBlik_ = CCSprite.sprite(cache.spriteFrameByName("klosz.png"));
    		headBlik_.setAnchorPoint(0.0f, 0.0f);
    		head_.addChild(headBlik_, 2);

        }


        // The timer is found by its method name string, so renaming faceChangeTimer also means
        // changing every schedule and unschedule call.
        this.schedule("faceChangeTimer", 1.0f);

		this.setAnchorPoint(0.5f, 0.5f);
		
		destroyAllFixturesFromBody(body);

		FixtureDef fd = new FixtureDef();

		CircleShape circleShape = new CircleShape();
		float rad = 0.8f;
		circleShape.setRadius(rad);

		fd.friction = 1.0f;
		fd.density = 1.0f;
		fd.restitution = 0.0f;
		fd.shape = circleShape;
		body.createFixture(fd);

		body.setType(BodyDef.BodyType.DynamicBody);
		
		jumpImpulse_ = JUMP_IMPULSE;
		moveForce_ = MOVE_FORCE;
	}
	
	/**
	 * Move hero body in specified direction
	 * 
	 * @param direction	CGPoint - vector where hero will move
	 */
	@Override
	public void move(CGPoint direction) {

		// torque is applied at most every 0.2 s
		if (elapsedTime_ - lastTimeForceApplied_ > GameConstants.kPhysicsHeroForceInterval) {

			// reset force;
			force_.set(0f, 0f);

			// The sign of the angular velocity picks between the fixed-strength branches and the
			// input-scaled ones below.
			float speed = body_.getAngularVelocity();

			// stronger push when already rolling in the pressed direction

			if ( joystick_.accelControl_ ) {
				{
					// Accelerometer mode ignores |direction.x| below 0.1, leaving force_ at zero.
					// Example: speed 3 and direction.x 0.5 give x = 2; speed -3 with the same
					// input gives 0.5 * 2 = 1.
					if (speed > 0f && direction.x >= 0.1f) {
						force_ = new Vector2(2, 0);
					} else if (speed < 0f && direction.x <= -0.1f) {
						force_ = new Vector2(-2, 0);
					} else if (direction.x <= -0.1f) {
						force_ = new Vector2(direction.x * 2.0f, 0);
					} else if (direction.x >= 0.1f) {
						force_ = new Vector2(direction.x * 2.0f, 0);
					}
				}
			} else {
				{
					// Joystick mode has no dead zone: any nonzero x gives 1.5 or 1 in magnitude,
					// and only x exactly 0 leaves the force at zero.
					if (speed > 0f && direction.x > 0f) {
						force_ = new Vector2(1.5f, 0);
					} else if (speed < 0f && direction.x < 0f) {
						force_ = new Vector2(-1.5f, 0);
					} else if (direction.x < 0f) {
						force_ = new Vector2(-1, 0);
					} else if (direction.x > 0f) {
						force_ = new Vector2(1, 0);
					}
				}
			}
			
			// Torque is the fixed factor times -x, so x = 2 gives -138.23008 and x = -1 gives
			// 69.11504. A zero force still passes through here and restarts the interval below.
			body_.applyTorque(69.11504f * -force_.x, true);
			
			// Recorded even when the torque was zero, so the next push waits the full
			// kPhysicsHeroForceInterval.
			lastTimeForceApplied_ = elapsedTime_;
		}
	}
	
	@Override
	public void update(float dt) {
		
		// The base update runs first; the clamps and head rotation below work on the state it
		// leaves.
		super.update(dt);
		
		// Cap on angular velocity, in radians per second as Box2D reports it.
		final float VELOCITY_MAX = 25.0f;
		
		// If the world reference has been cleared, the frame only logs and skips the physics work
		// below.
		if(  world_.get() == null){
			Log.e("RITH-Heroround", "world_ weak reference null!");
		}else if ( game_.gameState_ != GameNode.kGameStatePaused ) {

			// Read before the spin is clamped; only the fear check uses it.
			Vector2 vect = body_.getLinearVelocity();
			
			// Check body angular velocity
			float velocity = body_.getAngularVelocity();
			// Clamping here keeps input torque from spinning the body past ±25 between frames.
			if ( velocity > VELOCITY_MAX ) {
				body_.setAngularVelocity(VELOCITY_MAX);
			}
			if ( velocity < -VELOCITY_MAX ) {
				body_.setAngularVelocity(-VELOCITY_MAX);
			}
			
			// Eye changing 
			Vector2 gravity = world_.get().getGravity();
			// True only while the body moves in the same vertical sense as gravity, so rising
			// against gravity never triggers fear.
			if ((gravity.y > 0f && vect.y > 0f) || (gravity.y < 0f && vect.y < 0f)) {

				// hero fear
				if (Math.sqrt((Math.pow(vect.x, 2) + Math.pow(vect.y, 2))) > 10) {
					// Example: velocity (6, 9) has length sqrt(117) ≈ 10.8 > 10, so fear starts.
					// changeFaceFear() returns at once while already in the fear state.
					changeFaceFear();
				}
			} 

			
			// rotate panda eye
			float angl = currentAngle * game_.physicState + prevAngle * (1 - game_.physicState);

			// radians to degrees, tilted by the smoothed spin
			velocity = body_.getAngularVelocity();
			
			// Example: angular velocity 10 gives 80, which the clamp below cuts to 45.
			float targetTilt = 8f * velocity;
			
			if (targetTilt > 45.0f)
				targetTilt = 45.0f;
			else if (targetTilt < -45.0f)
				targetTilt = -45.0f;

			// Starting from 0 with target 45, one frame gives 2.25 and the next 4.39, so the tilt
			// eases in instead of jumping.
			rotationOld_ = 0.05f * targetTilt + rotationOld_ * 0.95f;

			// The physics angle interpolated with physicState is converted to degrees, then the
			// smoothed tilt is subtracted.
			head_.setRotation(180f * angl / (float) Math.PI - rotationOld_);
			
		}
	}

	
	/**
	 * While paused nothing changes and the current schedule stays. Otherwise the timer unschedules
	 * itself, plays an idle eye animation only if the face is in the normal state, resets the
	 * state to normal, and reschedules with a new random delay unless the game is over.
	 */
	public void faceChangeTimer(float dt){
		 ccMacros.CCLOG("Heroround", "-(void)faceChangeTimer:(ccTime)dt{");

		int state = game_.gameState_;
		
		
		if (state != GameNode.kGameStatePaused) {

			// Removed before rescheduling, so each tick can set its own random interval.
			unschedule("faceChangeTimer");

			// in off state, change eye
			if (actualState_ == eye_normal) {

				ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

				int randum = 0;

				// One of two idle sets is picked: frames 03/04 ending on 02, or frames 10/11
				// ending on 09.
				if (Libc.rand() % 2 > 0) {
					CCSpriteFrameCache cache = 
							CCSpriteFrameCache.sharedSpriteFrameCache();
					animFrames.add(cache.spriteFrameByName("panda-ship-03.png"));

					animFrames.add(cache.spriteFrameByName("panda-ship-04.png"));

					if (Libc.rand() % 2 > 0) {
						animFrames.add(cache.spriteFrameByName("panda-ship-04.png"));
					}

					// For values 0..9 the last frame is 05 for 0, 06 for 1–2, 07 for 3–5, 08 for 6
					// and 02 for 7–9.
					randum = Libc.rand() % 10;
					if (randum < 1) {
						animFrames.add(cache.spriteFrameByName("panda-ship-05.png"));

					} else if (randum < 3) {
						animFrames.add(cache.spriteFrameByName("panda-ship-06.png"));

					} else if (randum < 6) {
						animFrames.add(cache.spriteFrameByName("panda-ship-07.png"));

					} else if (randum < 7) {
						animFrames.add(cache.spriteFrameByName("panda-ship-08.png"));
					} else {
						animFrames.add(cache.spriteFrameByName("panda-ship-02.png"));
					}
				} else {
					CCSpriteFrameCache cache = 
							CCSpriteFrameCache.sharedSpriteFrameCache();			
					animFrames.add(cache.spriteFrameByName("panda-ship-10.png"));
					
					animFrames.add(cache.spriteFrameByName("panda-ship-11.png"));
					if (Libc.rand() % 2 > 0) {
						animFrames.add(cache.spriteFrameByName("panda-ship-11.png"));
					}

					// Same split as the first set: 12, 13, 14, 15, or 09 for 7–9.
					randum = Libc.rand() % 10;
					if (randum < 1) {
						animFrames.add(cache.spriteFrameByName("panda-ship-12.png"));

					} else if (randum < 3) {
						animFrames.add(cache.spriteFrameByName("panda-ship-13.png"));

					} else if (randum < 6) {
						animFrames.add(cache.spriteFrameByName("panda-ship-14.png"));

					} else if (randum < 7) {
						animFrames.add(cache.spriteFrameByName("panda-ship-15.png"));
					} else {
						animFrames.add(cache.spriteFrameByName("panda-ship-09.png"));
					}
				}

				// A fresh animation is built every tick. At 0.06 s per frame, the three or four
				// frames play in 0.18 to 0.24 s.
				CCAnimation animation = CCAnimation.animation("eye_normal", 0.06f, animFrames);
				CCAnimate animate = CCAnimate.action(animation, false);
				
				head_.runAction(animate);
			}

			// Reset even when a pain, fear or smile animation was the last to run, so those
			// reactions can fire again after this tick.
			actualState_ = eye_normal;

			// schedule the next eye change in 1..3 seconds
			float randN = ccMacros.CCRANDOM_0_1() * 2.0f + 1.0f;

			// Once the game is over the timer is not rescheduled and idle eye changes stop.
			if (state != GameNode.kGameStateGameOver) {
				schedule("faceChangeTimer", randN);
			}
		}

		ccMacros.CCLOG("Heroround", "END -(void)faceChangeTimer:(ccTime)dt{");
	}
	
	/**
	 * Two frames at 0.4 s each, ending on frame 02, the head's starting frame. The state guard
	 * keeps repeated hits from restarting the animation until the next timer tick.
	 */
	@Override
	public void changeFacePain() {

		if (actualState_ != eye_pain) {

			actualState_ = eye_pain;

			if (facePain_ == null) {

				ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

				CCSpriteFrameCache cache = 
						CCSpriteFrameCache.sharedSpriteFrameCache();
				animFrames.add(cache.spriteFrameByName("panda-ship-19.png"));

				animFrames.add(cache.spriteFrameByName("panda-ship-02.png"));

				CCAnimation animation = CCAnimation.animation("eye_pain", 0.4f, animFrames);                

				facePain_ = CCAnimate.action( animation, false);
			
			}

			head_.runAction(facePain_);
		}
	}
	
	
	@Override
	public void changeFaceFear() {

		// Guard against restarting the fear animation on every frame update() sees a fast fall.
		if (actualState_ != eye_fear) {

			actualState_ = eye_fear;

			if (faceFear_ == null) {

				ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

				CCSpriteFrameCache cache = 
						CCSpriteFrameCache.sharedSpriteFrameCache();
				animFrames.add(cache.spriteFrameByName("panda-ship-16.png"));

				animFrames.add(cache.spriteFrameByName("panda-ship-02.png"));
				
				CCAnimation animation = CCAnimation.animation("eye_fear", 0.4f, animFrames);   
				
				faceFear_ = CCAnimate.action(animation, false);
			}

			// The cached action is reused on each trigger and ends on frame 02 after 0.8 s.
			head_.runAction(faceFear_);
		}
	}
	
	
	/**
	 * Randomly runs one of two cached smile animations; both end on frame 09.
	 */
	@Override
	public void changeFaceSmile() {

		if (actualState_ != eye_smile) {

			actualState_ = eye_smile;

			CCAnimate faceAction = null;
			// Each variant is built on its first use only, so either may still be null after the
			// other has run.
			if (Libc.rand() % 2 > 0) {

				if (faceSmile1_ == null) {

					ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

					CCSpriteFrameCache cache = 
							CCSpriteFrameCache.sharedSpriteFrameCache();
					animFrames.add(cache.spriteFrameByName("panda-ship-17.png"));

					animFrames.add(cache.spriteFrameByName("panda-ship-09.png"));

					CCAnimation animation = CCAnimation.animation("eye_smile", 0.4f, animFrames);   
					
					this.faceSmile1_ = CCAnimate.action(animation, false);
				}

				faceAction = faceSmile1_;

			} else {

				if (faceSmile2_ == null) {
					ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

					CCSpriteFrameCache cache = 
							CCSpriteFrameCache.sharedSpriteFrameCache();
					animFrames.add(cache.spriteFrameByName("panda-ship-18.png"));

					animFrames.add(cache.spriteFrameByName("panda-ship-09.png"));

					CCAnimation animation = CCAnimation.animation("eye_smile", 0.4f, animFrames);    

					faceSmile2_ = CCAnimate.action(animation, false);
				}

				faceAction = faceSmile2_;
			}

			head_.runAction(faceAction);
		}
	}
	
	
	/**
	 * Squash sequence lasting 0.06 + 0.07 + 0.12 = 0.25 s relative to baseScale_. With base 0.5
	 * the first step goes to 0.55 × 0.45 before settling back at 0.5.
	 */
	@Override
	public void bounceBody( ) {		
		if (bounceBody_ == null) {
			bounceBody_ = CCSequence.actions(
					CCScaleTo.action(0.06f, baseScale_*1.1f, baseScale_*0.9f),
					CCScaleTo.action(0.07f, baseScale_*0.95f, baseScale_*1.05f),
					CCScaleTo.action(0.12f, baseScale_*1.0f, baseScale_*1.0f));
		}

		this.runAction(bounceBody_);
	}
	
	
	/**
	 * Does nothing.
	 */
	public void faceChangeCallback(Object node) {
	}
	
	/**
	 * Only Exit and StarPickup have effects here; other sound types do nothing.
	 */
	@Override
	public void playSound(sounds soundType) {
		
		// Runs even while sounds are locked: it stops the last stored star pickup sound, then
		// plays the end sound.
		if ( soundType == sounds.Exit ){
			SimpleAudioEngine.sharedEngine().stopEffect(soundId);
			SimpleAudioEngine.sharedEngine().playEffect("yuhu_end.wav");
		}
		
		if ( !playSoundLocked_  ){
			// Two of the three values of rand() % 3 lead to a sound, so about two pickups in three
			// are voiced.
			if (soundType == sounds.StarPickup && Libc.rand() % 3 > 0) {
				playSoundLocked_ = true;
				// Values 0–2 pick yuhu_02, 3–5 pick yuhu_03 and 6 picks yuhu_09. soundId keeps the
				// id so an Exit can stop it.
				int rnd = Libc.rand() % 7;

				if (rnd < 3) {
					soundId = SimpleAudioEngine.sharedEngine().playEffect("yuhu_02.wav");
				} else if (rnd < 6) {
					soundId = SimpleAudioEngine.sharedEngine().playEffect("yuhu_03.wav");					
				} else if (rnd < 7) {
					soundId = SimpleAudioEngine.sharedEngine().playEffect("yuhu_09.wav");					
				}
			}
			
			// The unlock is scheduled only on the call that set the lock, because later calls skip
			// this block while the lock is held.
			if ( playSoundLocked_ ){
				if (ulockPlaySoundAction_ == null){										
					CCDelayTime delayid = CCDelayTime.action(3.0f);
					// The callback is looked up by its name string, so renaming ulockPlaySound
					// also means changing this string.
					CCCallFunc func = CCCallFunc.action(this, "ulockPlaySound" );
					ulockPlaySoundAction_ = CCSequence.actions(delayid,func);
				}
				this.runAction(ulockPlaySoundAction_);
			}
		}
	}

	// callback for unlock play sound
	public void ulockPlaySound() {
		// Reached 3 seconds after a locking star pickup, which lets the next pickup play a sound
		// again.
		playSoundLocked_ = false;
	}
	

	/**
	 * Jumping is a no-op for this hero.
	 */
	@Override
	public void jump() {
	}
	
	/**
	 * Does nothing.
	 */
	public void emitParticle() {
	}
	
	/**
	 * Looks at two bodys in box2d collision and set particle emiter
	 * in appropriate possition
	 * 
	 * @param contact b2Contact*
	 */
	@Override
	public void emiterCallBack(Contact contact) {
		// The platform side of the contact. The method returns early unless one body's user data
		// is a Hero and the other's is a PlatformNode.
		BodyNode platformObject;
		Object objectA = contact.getFixtureA().getBody().getUserData();
		Object objectB = contact.getFixtureB().getBody().getUserData();

		if (objectA instanceof Hero) {
			if ( objectB instanceof PlatformNode)
				platformObject = (BodyNode) objectB;
			else{
				ccMacros.CCLOG("Heroround", "OTHER_BOX_OBJECT !PlatformNode");
				return;
			}
		} else if (objectB instanceof Hero) {
			if ( objectA instanceof PlatformNode)
				platformObject = (BodyNode) objectA;
			else{
				ccMacros.CCLOG("Heroround", "OTHER_BOX_OBJECT !PlatformNode");
				return;
			}
		} else {
			return;
		}

		
		CCParticleExplosion emiter = null;
		
		String platformName = platformObject.platformType_;
		
		  // Spikes leave emiter null, so no particles and no position lookup happen for them.
		  if( platformName.equals("spikes") ) {
			
		  }else if( platformName.equals("ice") || 
				  platformName.equals("star_normal") ) 
		  {
			  // Ice and star_normal emit 10 particles; every other platform type emits 6.
			  emiter = new CCParticleExplosion(10);
		  }else {
			  emiter = new CCParticleExplosion(6);
		  }
		  if ( emiter != null ){
			  {
					// Only queued here; updateCollisions() adds it to the particle background
					// later, outside this contact callback.
					delayedEmitters_.add( emiter);
					
					emiter.setPositionType( 1 );
					
					// Lets the emitter remove itself when finished, so the scene does not keep
					// spent emitters.
					emiter.setAutoRemoveOnFinish(true);
					ccMacros.CCLOG("emiterCallback", String.format("platformName: %s",platformName));
					
					// Each platform type below sets its own colour, size, spin, lifetime and
					// texture. The -hd textures are used when game_.IPAD is set.
					if( platformName.equals("grass") ) {
											
						// LISTEK particle effect
						emiter.setStartColor(color1111);
						emiter.setStartColorVar(color0000);					
						emiter.setEndColor(color1111);
						emiter.setEndColorVar(color0000);
						emiter.setSpeed(10);
						emiter.setSpeedVar(40);
						emiter.setStartSize(20);
						emiter.setStartSizeVar(10);
						emiter.setEndSize(0);
						
						emiter.setEmitterMode(0);
						
						emiter.setGravity(CGPoint.ccp(0.0f, -40));
						
						emiter.setStartSpin(100);
						emiter.setStartSpinVar(200);
						emiter.setEndSpin(500);
						emiter.setEndSpinVar(500);
						emiter.setLife(1.5f);
						emiter.setLifeVar(0.1f);
						if ( game_.IPAD ){
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("listek-hd.png"));									

						}else{
							

							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("listek.png"));									

						}
							emiter.setBlendAdditive(false);

					}else if( platformName.equals("sand") ||
					        platformName.equals("sucha") ||
					        platformName.equals("skala")
					) 
					{
						// piasek
						emiter.setStartColor(color1111);
						emiter.setStartColorVar(color0000);					
						emiter.setEndColor(color0000);
						emiter.setEndColorVar(color0000);
						emiter.setSpeed(15.0f);
						emiter.setSpeedVar(5.0f);
						emiter.setStartSize(20.0f);
						emiter.setStartSizeVar(10);
						emiter.setEndSize(30.0f);
						emiter.setEndSizeVar(15);
						emiter.setEmitterMode(0);
						// Slight downward gravity so the particles drift down slowly.
						emiter.setGravity(CGPoint.ccp(0.0f,-4) );
						emiter.setStartSpin(10);
						emiter.setStartSpinVar(20);
						emiter.setEndSpin(10);
						emiter.setEndSpinVar(40);
						emiter.setLife(1.5f);
						emiter.setLifeVar(0.5f);
						
						if ( game_.IPAD ){
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("piasek-hd.png"));									

						}else{
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("piasek.png"));									

						}
						
					}else if( platformName.equals("winter") ||
					           platformName.equals("snow") ||
					           platformName.equals("snow_wood")
					) 
					{
						// snieg
						emiter.setStartColor(color1111);
						emiter.setStartColorVar(color0000);					
						emiter.setEndColor(color0000);
						emiter.setEndColorVar(color0000);
						emiter.setSpeed(15.0f);
						emiter.setSpeedVar(5.0f);
						emiter.setStartSize(20.0f);
						emiter.setStartSizeVar(10);
						emiter.setEndSize(30.0f);
						emiter.setEndSizeVar(15);
						emiter.setEmitterMode(0);
						emiter.setGravity(CGPoint.ccp(0.0f,-4)  );
						emiter.setStartSpin(10);
						emiter.setStartSpinVar(20);
						emiter.setEndSpin(10);
						emiter.setEndSpinVar(40);
						emiter.setLife(1.5f);
						emiter.setLifeVar(0.5f);
						
						
						
						if ( game_.IPAD ){
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("snieg-hd.png"));									

						}else{
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("snieg.png"));									

						}
					  
					} else if ( platformName.equals("ice")){

						// snieg
						
						emiter.setPositionType(1);
						
						emiter.setStartColor(color1111);
						emiter.setStartColorVar(color0000);					
						emiter.setEndColor(color1111);
						emiter.setEndColorVar(color0000);
						emiter.setSpeed(25);
						emiter.setSpeedVar(10);
						
						emiter.setStartSize(10);
						emiter.setStartSizeVar(5);
						
						emiter.setEndSize(0);
						emiter.setEndSizeVar(0);
						
						emiter.setEmitterMode(0);
						
						// Zero gravity, so ice particles spread straight out from the contact.
						emiter.setGravity(CGPoint.ccp(0.0f,0.0f));
						
						emiter.setAutoRemoveOnFinish(true);
						emiter.setLife(1.0f);
						emiter.setLifeVar(0.5f);
						if ( game_.IPAD ){
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("snieg-hd.png"));									

						}else{
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("snieg.png"));									

						}
			
						emiter.setBlendAdditive(false);
						
					} else if ( platformName.equals("star_normal") 
							|| platformName.equals("platforma-krzyzowa") 
						) {
						
						emiter.setPositionType(1);
						
						emiter.setStartColor(color1111);
						emiter.setStartColorVar(color0000);					
						emiter.setEndColor(color1111);
						emiter.setEndColorVar(color0000);
						
						emiter.setStartSpin(100);
						emiter.setStartSpinVar(100);
						emiter.setEndSpin(100);
						emiter.setEndSpinVar(100);
						
						emiter.setSpeed(20);
						emiter.setSpeedVar(10);
						
						emiter.setStartSize(10);
						emiter.setStartSizeVar(5);
						
						emiter.setEndSize(0);
						emiter.setEndSizeVar(0);
						
						emiter.setEmitterMode(0);
						
						emiter.setGravity(CGPoint.ccp(0.0f,0.0f));
						
						emiter.setAutoRemoveOnFinish(true);
						emiter.setLife(3.0f);
						emiter.setLifeVar(1.5f);

						if ( game_.IPAD ){
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("particleStarHard-hd.png"));									

						}else{
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("particleStarHard.png"));									

						}
						
						emiter.setBlendAdditive(false);

					} else if ( platformName.equals("star_hard") ){
						
						emiter.setStartColor(color1111);
						emiter.setStartColorVar(color0000);					
						emiter.setEndColor(color1111);
						emiter.setEndColorVar(color0000);
						
						emiter.setSpeed(70);
						emiter.setSpeedVar(40);
						
						emiter.setStartSize(20);
						emiter.setStartSizeVar(10);
						
						emiter.setEndSize(0);
						
						emiter.setLife(5.0f);
						emiter.setLifeVar(2.0f);
						
						if ( game_.IPAD ){
				
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("partiklstar-hd.png"));									

						}else{
							
							emiter.setTexture( CCTextureCache.sharedTextureCache().addImage("partiklstar.png"));									

						}
						
					}
					else {
					// Unknown types still get the 6-particle emitter with default settings, placed
					// at the contact point below.
					ccMacros.CCLOG("Heroround", "!!UnKNOwPARTICLE !!!");
				}
				
				
			}
			  
			// place the emitter at the contact point (box2d meters -> pixels)
			CGPoint pos = new CGPoint();
			// Only the first manifold point is used, even when the contact reports two.
			WorldManifold manifold = contact.getWorldManifold();
			Vector2 points[] = manifold.getPoints();
			pos.x = points[0].x * GameConstants.kPhysicsPTMRatio;
			pos.y = points[0].y * GameConstants.kPhysicsPTMRatio;
			emiter.setPosition(pos);
		  }				
	}
	
	
	/**
	 * Hides or shows both the node and the body sprite.
	 */
	@Override
	public void visiblePanda(boolean v) {
		this.setVisible(v);
		pandaBody_.setVisible(v);
	}
	
	@Override
	public void updateCollisions(){
		
		// The base collision update runs before the queued emitters are attached.
		super.updateCollisions();
		
		// The size is read once; the list is only cleared after the loop.
		int size = delayedEmitters_.size();
		for(int i=0; i<size; ++i){
			CCParticleExplosion emiter = delayedEmitters_.get(i);
			// Attached at z-order 1 on the game's particle background layer, not on the hero node,
			// so the particles stay where the contact happened while the hero rolls on.
			game_.particleBackground().addChild(emiter, 1);
		}
			
		// Cleared so each emitter is added to the scene once.
		delayedEmitters_.clear();
	}
	
	@Override
	public void freeResources(){
		// Clearing the cached actions makes the next face change, bounce or sound lock rebuild
		// them through their null checks.
		super.freeResources();
		facePain_  = null;
		faceFear_  = null;
		faceSmile1_ = null;
		faceSmile2_  = null;
		bounceBody_ = null;
		ulockPlaySoundAction_ = null;		
	}
}
