/*
 * Drives the player's physics body from touch and tilt input and turns its Box2D contacts into
 * game events. beginContact and endContact fill and free slots in a fixed pool of 128 ContactPoint
 * objects, and contactPointCount_ tracks how many slots are taken. On each scheduled update during
 * play, updateCollisions walks that pool and calls touchedByHero on the node behind each touched
 * body. updateForce advances elapsedTime_, which postSolveContact uses to space out impact sounds
 * at least 0.2 seconds apart. The constructor registers this object as the accelerometer listener
 * and onExit unregisters it; the sensor fields and tilt centre are static, so all Hero instances
 * share them.
 */
package com.jalmero.eccgames.rith;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.lang.ref.WeakReference;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class Hero extends BodyNode implements SensorEventListener {
	
	/**
	 * Capacity of the contact pool; beginContact puts each new contact in the lowest slot whose
	 * otherFixture is null.
	 */
	static final int kMaxContactPoints = 128;
	/**
	 * Held weakly, so this reference alone does not keep the world from being garbage collected.
	 */
	WeakReference<World> world_;
	public static SensorManager sensorManager;
	public static Sensor accelerometer;
	/**
	 * Static and shared by every Hero; the constructor replaces sensorManager and accelerometer
	 * each time a hero is built.
	 */
	public static int accelerometerUpdateRate = SensorManager.SENSOR_DELAY_FASTEST;
	
	/**
	 * Value of elapsedTime_ when the last impact sound played.
	 */
	float lastTimeSoundPlayed_;
	
	ContactPoint[] contactPoints_ = new ContactPoint[kMaxContactPoints];
	/**
	 * Number of slots with a non-null otherFixture; updateCollisions stops scanning once it has
	 * seen this many.
	 */
	int contactPointCount_;
	
	float lastTimeForceApplied_;
	float elapsedTime_;
	
	Joystick joystick_;
	boolean scaling_;
	
	/**
	 * Copied from GameConfiguration once; the two-way setting makes onSensorChanged drop the
	 * vertical tilt.
	 */
	int controlDirection_;
	/**
	 * While true, updateCollisions skips touchedByHero for BadGuy contacts; stopBlinking clears
	 * it.
	 */
	boolean isBlinking_;
	
	float moveForce_;
	float jumpImpulse_;
	boolean isTouchingLadder_;
	
	
	
	
	/*
	* Initialisations
	*/
	
	public Hero(Body body, GameNode game) {
		super(body, game);
		sensorManager = (SensorManager) CCDirector.sharedDirector().getActivity().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Registering here means tilt readings can arrive as soon as the hero exists, before
			// any joystick is attached; onSensorChanged returns early until joystick_ is set.
			this.registerWithAccelerometer();
		} else {
			accelerometer = null;
		}
		reportContacts_ = BodyNode.BN_CONTACT_ALL;
		isTouchable_ = false;
		
		isBlinking_ = false;
		scaling_ = false;
		// Keep a reference to the world
		world_ = new WeakReference<World>(game_.world_);
		
		// Store this on the game
		game.hero_ = this;
		
		// Reset contact counter and timers
		contactPointCount_ = 0;
		lastTimeForceApplied_ = 0;
		elapsedTime_ = 0;
		
		controlDirection_ = GameConfiguration.sharedConfiguration().controlDirection;
		
		// Create contact point objects
		for(int c = 0; c < contactPoints_.length; c++) {
			// Every slot is created up front, so beginContact only overwrites fields and never
			// allocates.
			contactPoints_[c] = new ContactPoint();
		}
		// Schedule for updates
		this.scheduleUpdate(10);
	}
	
	/**
	 * other_is_a is true when fixture A belongs to a different body than the hero. Box2D's world
	 * normal points from A to B, so it is kept as is when the hero is B and negated when the hero
	 * is A; either way the stored normal points from the other fixture toward the hero. Only the
	 * first manifold point is kept as the position.
	 */
	@Override
	public void beginContact(Contact contact) {
		// Get both fixtures
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		assert (a != b);
		WorldManifold wmfOut = contact.getWorldManifold();
		
		// Get both bodies
		Body ba = a.getBody();
		Body bb = b.getBody();
		assert ba != bb;
		
		// Find the other fixture
		boolean other_is_a = (ba != this.body_);
		
		// Add the contact
		ContactPoint cp = null;
		int contactPointIndex = 0;
		while (contactPointIndex < Hero.kMaxContactPoints
				&& contactPoints_[contactPointIndex].otherFixture != null) {
			contactPointIndex++;
		}
		assert (contactPointIndex < Hero.kMaxContactPoints);
		cp = contactPoints_[contactPointIndex];
		
		cp.otherFixture = (other_is_a?a:b);
		cp.position = wmfOut.getPoints()[0];
		cp.normal = other_is_a?wmfOut.getNormal():wmfOut.getNormal().scl(-1);
		contactPointCount_++;
	}
	
	/**
	 * Frees the lowest slot holding the other fixture. If the same fixture fills several slots,
	 * each endContact frees only one of them; if no slot matches, the count is left unchanged.
	 */
	@Override
	public void endContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		// Get both bodies
		Body ba = a.getBody();
		// Find the other fixture
		Fixture other_f = (ba !=body_)?a:b;
		
		// Remove the contact
		int contactPointIndex = 0;
		while (contactPointIndex < Hero.kMaxContactPoints) {
			if (contactPoints_[contactPointIndex].otherFixture == other_f) {
				contactPoints_[contactPointIndex].otherFixture = null;
				contactPointCount_--;
				break;
			}
			contactPointIndex++;
		}
	}
	
	/**
	 * Reacts only to hits with an impulse above 12 that come at least 0.2 s after the last sound.
	 * For example, an impulse of 30 at t = 1.0 with the last sound at 0.7 shows the pain face,
	 * since 30 > 24, and plays a sound. Fixture A's restitution selects the clip: below 0.2, above
	 * 1.0, or anything in between. Below 1.0, emiterCallBack also runs.
	 */
	@Override
	public void postSolveContact(Contact contact, float impulse) {
		if (impulse > 12.0f && elapsedTime_ - lastTimeSoundPlayed_ > 0.2f) {
			if (impulse > 24.f)
				changeFacePain();
			
			// Set before the sound plays, so the next 0.2 s of contacts are ignored even when
			// fixture A is a sensor and nothing is heard.
			lastTimeSoundPlayed_ = elapsedTime_;
			if (!contact.getFixtureA().isSensor()) {
				final float restitution = contact.getFixtureA()
						.getRestitution();
				
				if (restitution < 0.2) {
					SimpleAudioEngine.sharedEngine().playEffect(
							"bez_odbicia.wav");
					bounceBody();
				} else if (restitution > 1.0) {
					SimpleAudioEngine.sharedEngine().playEffect(
							"duze_odbicie.wav");
					bounceBody();
				} else {
					SimpleAudioEngine.sharedEngine().playEffect(
							"zwykle_odbicie.wav");
					bounceBody();
				}
				
				if (restitution < 1.0) {
					// Call back to the emiter
					emiterCallBack(contact);
				}
			}
		}
	}
	
	public void update(float delta) {
		if (game_.gameState_ == GameNode.kGameStatePlaying) {
			updateCollisions();
		}
	}
	
	/**
	 * elapsedTime_ advances even when the game is not playing, so the sound spacing uses total
	 * elapsed time and not time in play.
	 */
	public void updateForce(float delta) {
		
		elapsedTime_ += delta;
		
		if (game_.gameState_ == GameNode.kGameStatePlaying) {
			readJoystick();
		}
	}
	
	public void readJoystick() {
		// getTouch yields (1,0), (-1,0) or (0,0) depending on which half of the screen is pressed.
		if (joystick_.isPadEnabled()) {
			CGPoint v = joystick_.getTouch();
			move(v);
		}
	}
	
	/**
	 * Runs every update while contacts persist, so touchedByHero repeats each frame; a BadGuy's
	 * only while the hero is not blinking. The scan stops once contactPointCount_ occupied slots
	 * have been seen.
	 */
	public void updateCollisions() {
		// Loop over collisions and see which objects we touched
		int countChecked = 0;
		// Example: with three occupied slots at indexes 0, 5 and 9, the loop stops after index 9
		// and does not visit the other 118 slots.
		for (int c = 0; c < kMaxContactPoints && countChecked < contactPointCount_; c++) {
			ContactPoint cp = contactPoints_[c];
			Fixture other_f = cp.otherFixture;
			if (other_f != null) {
				countChecked++;
				Body b = other_f.getBody();
				BodyNode p = (BodyNode) b.getUserData();
				if (p != null && p.body_ != null) {
					if ((p instanceof BadGuy) && !isBlinking_) {
						p.touchedByHero();
						blinkHero();
					}
					// This chain runs after the BadGuy check. A BadGuy matches none of its
					// branches, so it gets touchedByHero only from the first check.
					if (p instanceof Princess) {
						p.touchedByHero();
						scaleHero(p.body_.getPosition());
					} else if (p instanceof star) {
						p.touchedByHero();
						this.playSound(sounds.StarPickup);
						changeFaceSmile();
					}
					else if (p instanceof SpaceshipRay) {
						p.touchedByHero();
						scaleHero(p.body_.getPosition());
					} else if (!(p instanceof BadGuy)) {
						p.touchedByHero();
					}
				}
				// A slot whose node has no body any more is freed here. Lowering both counters
				// together lets the scan still reach the remaining live slots; for example, count
				// 2 with slot 0 dead becomes count 1 and checked 0, and the loop goes on to the
				// next occupied slot.
				if (p != null && p.body_ == null) {
					contactPoints_[c].otherFixture = null;
					contactPointCount_--;
					countChecked--;
				}
			}
		}
	}
	
	enum sounds {
		StarPickup,
		GravityMax,
		GravityMin,
		Exit
		
	}
	
	public void playSound(sounds sound) {
	}
	
	public void move(CGPoint direction) {
	}
	
	public void bounceBody() {
	}
	
	public void jump() {
	}
	
	public void fire() {
	}
	
	public void onGameOver(boolean won) {
	}
	
	public void emiterCallBack(Contact contact) {
	}
	
	/**
	 * scaling_ lets this run only once. The velocity is the distance to pos divided by 0.5 s, so
	 * the body reaches pos as the 0.5 s shrink ends; for example, from (2,3) to (4,3) it gives
	 * (4,0). A sensor fixture and a kinematic body stop collision responses and gravity from
	 * pulling it off course.
	 */
	public void scaleHero(Vector2 pos) {
		if (!scaling_) {
			scaling_ = true;
			
			CCScaleTo scaleToAction = CCScaleTo.action(0.5f, 0.01f);
			// Calls the method by its name string, so renaming gameOver breaks this callback.
			CCCallFunc callback = CCCallFunc.action(this, "gameOver");
			
			Vector2 position = body_.getPosition();
			float velX = (pos.x - position.x) / 0.5f;
			float velY = (pos.y - position.y) / 0.5f;
			Vector2 vel = new Vector2(velX, velY);
			Fixture fixture = body_.getFixtureList().get(0);
			fixture.setSensor(true);
			body_.setType(BodyDef.BodyType.KinematicBody);
			body_.setLinearVelocity(vel);
			
			runAction(CCSequence.actions(scaleToAction, callback));
		}
	}
	
	/**
	 * Runs at the end of the shrink sequence: hides the sprite and freezes the body in place.
	 */
	public void gameOver() {
		visiblePanda(false);
		body_.setLinearVelocity(new Vector2(0, 0));
		body_.setType(BodyDef.BodyType.StaticBody);
	}
	
	public void visiblePanda(boolean visible) {
	}
	
	public void changeFacePain() {
	}
	
	public void changeFaceFear() {
	}
	
	public void changeFaceSmile() {
	}
	
	public void blinkHero() {
	}
	
	public void teleportTo(CGPoint point) {
		// Converts screen points to physics units with the PTM ratio; setTransform also resets the
		// angle to 0.
		Vector2 newPosition = new Vector2(point.x / GameConstants.kPhysicsPTMRatio,
				point.y / GameConstants.kPhysicsPTMRatio);
		body_.setTransform(newPosition, 0);
	}
	
	public void stopBlinking(Object sender) {
		isBlinking_ = false;
	}
	
	public void updateFrames(CGPoint direction) {
	}
	
	public void onExit() {
		// Stops sensor delivery before the node is torn down.
		unregisterWithAccelerometer();
		super.onExit();
	}
	
	@Override
	public void freeResources() {
		super.freeResources();
		// Empties the pool; contact callbacks that arrive after this find null slots.
		for(int c = 0; c < contactPoints_.length; c++) {
			contactPoints_[c].otherFixture = null;
			contactPoints_[c] = null;
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// ignore
	}
	
	
	
	public void registerWithAccelerometer() {
		if (accelerometer != null) {
			boolean registered = sensorManager.registerListener(this, accelerometer, accelerometerUpdateRate);
			
			// Zeroing the centre makes the next tilt reading the new neutral position.
			xCentered = 0.0f;
			yCentered = 0.0f;
			
			if (!registered) {
				Log.e("Layer", "Could not register accelerometer sensor listener!"); //$NON-NLS-1$
			}
		}
	}
	
	public void unregisterWithAccelerometer() {
		if (accelerometer != null) {
			sensorManager.unregisterListener(this, accelerometer);
			xCentered = 0.0f;
			yCentered = 0.0f;
		}
	}
	
	
	private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
	private static final int SCREEN_ORIENTATION_SQUARE = 3;
	
	@SuppressWarnings("deprecation")
	private int getScreenOrientation() {
		Display display = CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
		int orientation;
		if(display.getWidth()==display.getHeight())
			orientation = SCREEN_ORIENTATION_SQUARE;
		else { 
			if(display.getWidth() < display.getHeight())
				orientation = SCREEN_ORIENTATION_PORTRAIT;
			else 
				orientation = SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orientation;
	}
	
	/**
	 * Weighted by 0 in onSensorChanged, so the previous tilt does not affect the new value.
	 */
	static float prevTiltX = 0, prevTiltY = 0;
	static float xCentered = 0, yCentered = 0;
	
	/**
	 * Only acts while tilt control is active, a joystick is set and the game is playing. It
	 * subtracts the neutral reading, remaps the axes to the screen, scales X by 1/8 and passes the
	 * result to move. A NullPointerException anywhere in this path is caught and logged.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (joystick_ == null)
				return;
			
			if (! joystick_.accelControl_)
				return;
			if (event.sensor == accelerometer && game_.gameState_ == GameNode.kGameStatePlaying) {
				float newX;
				float newY;
				
				// The first reading becomes the neutral position
				if (xCentered == 0) {
					xCentered = event.values[0];
					yCentered = event.values[1];
				}
				
				newX = (event.values[0] - xCentered) * 1.0f + 0.0f * prevTiltX;
				prevTiltX = newX;
				
				newY = (event.values[1] - yCentered) * 1.0f + 0.0f * prevTiltY;
				prevTiltY = newY;
				
				// Default mapping, which is also the one used for landscape and square screens.
				float orientationCompensationX = -newX;
				float orientationCompensationY = newY;
				
				if (getScreenOrientation() == SCREEN_ORIENTATION_PORTRAIT) {
					Display disp  = CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay();
					final int SDK_VERSION = Build.VERSION.SDK_INT;
					// Display.getRotation exists from API level 8 on.
					if(SDK_VERSION > 7) {
						int rot = disp.getRotation(); 
						
						// Compensate for the current display rotation
						switch (rot) {
						case Surface.ROTATION_0:
							orientationCompensationX = -newX;
							orientationCompensationY = newY;
							break;
						// At 90 and 270 degrees the sensor axes are swapped relative to the
						// screen; at 180 and 270 both are reversed.
						case Surface.ROTATION_90:
							orientationCompensationX = -newY;
							orientationCompensationY = newX;
							break;
						case Surface.ROTATION_180:
							orientationCompensationX = newX;
							orientationCompensationY = -newY;
							break;
						case Surface.ROTATION_270:
							orientationCompensationX = newY;
							orientationCompensationY = -newX;
							break;
						default:
							orientationCompensationX = -newX;
							orientationCompensationY = newY;
							break;
						}
					}
					else{
						// Assume Portrait
						orientationCompensationX = -newX;
						orientationCompensationY = newY;
					}
				}
				
				float tiltX;
				float tiltY;
				
				if (controlDirection_ == GameConfiguration.kControlDirection2Way) {
					orientationCompensationY = 0;
				}
				
				// For example, an X offset of 4 at rotation 0 gives orientationCompensationX = -4
				// and a tilt of -0.5.
				tiltX = orientationCompensationX / 8.0f;
				tiltY = orientationCompensationY;
				move(CGPoint.ccp(tiltX, tiltY));
			}
		} catch (NullPointerException ex) {
			Log.e("Layer", "error");
		}
	}
	
	/*
	* Inner classes
	*/
	class ContactPoint {
		/**
		 * otherFixture is the fixture on the other body; null marks the slot as free.
		 */
		public Fixture otherFixture;
		public Vector2 normal;
		public Vector2 position;
	}
}
