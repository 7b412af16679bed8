/*
 * Builds a pendulum-like platform hung on two chains. The constructor keeps the body kinematic
 * until the enter transition finishes; then it becomes dynamic and hinges on a revolute joint
 * placed jointPosition_ metres above its centre, limited to ±maxAngle_. setParameters supplies
 * defaults and overrides before onEnter runs. onEnter turns the sign of velocity_ into a starting
 * direction and schedules update. update gives short motor pushes near the rest angle and lets the
 * platform swing freely beyond it. A cog sprite at the pivot and two chain sprite strips, from the
 * platform's ends toward the pivot, are decoration only.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Swingingplatform extends PlatformNode   {

	/**
	 * lastTimeForce_ counts seconds since the last motor push; goingForward_ chooses the sign of
	 * the next push.
	 */
	float maxAngle_, velocity_, jointPosition_, lastTimeForce_;
	boolean goingForward_, locked_;

	CCSprite sprCog_;
	RevoluteJoint joint_;
	Body body2;

	public Swingingplatform(Body body, GameNode game) {
		
		super(body, game);

		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("empty.png");
		setDisplayFrame(frame);

		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_PLATFORMS_PNG;
		isTouchable_ = false;
		body.setType(BodyDef.BodyType.KinematicBody);
		setAnchorPoint(0.25f, 0.75f);

	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();

		Fixture fix = body_.getFixtureList().get(0);
		// Density is set before the switch to dynamic, so the type change recomputes mass with it;
		// the torque cap below is 1000 times that mass.
		fix.setDensity(30);
		fix.setFriction(1);

		body_.setType(BodyDef.BodyType.DynamicBody);

		// create joint
		BodyDef bodyDef = new BodyDef();
		World world = game_.world_;
		Body staticBody = world.createBody(bodyDef);
		RevoluteJointDef jd = new RevoluteJointDef();
		// The pivot lies jointPosition_ metres above the body's centre, 3 m by default, so the
		// platform hangs below it.
		jd.initialize(staticBody, body_, body_.getWorldCenter().add(0, jointPosition_));
		jd.maxMotorTorque = 1000.0F * body_.getMass();
		joint_ = (RevoluteJoint) game_.world_.createJoint(jd);
		joint_.enableLimit(true);
		joint_.setLimits(-maxAngle_, maxAngle_);

		// cog sprite
		sprCog_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("chain_cog.png"));
		sprCog_.setAnchorPoint(0.5f, 0.5f);
		sprCog_.setScale(1.0f / game_.GLOBALSCALE);
		// Metres are turned into points by kPhysicsPTMRatio, so the cog sits at the pivot.
		sprCog_.setPosition(CGPoint.ccp(0, jointPosition_ * GameConstants.kPhysicsPTMRatio));

		baseSprite.addChild(sprCog_, 2);

		// ------------ Prawy koniec ------------------
		CCSprite sprRight = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName("empty.png"));

		sprRight.setPosition(end_.getPosition());
		sprRight.setScale(1.0f / game_.GLOBALSCALE);
		// Each empty sprite at a platform end is rotated toward the pivot at (0, jointPosition_),
		// using the points-to-metres end position; the nine chain links below stack along its
		// local y axis.
		float angle = matematic.Box2DAngleDegres(new Vector2(
				end_.getPosition().x / GameConstants.kPhysicsPTMRatio, end_.getPosition().y / GameConstants.kPhysicsPTMRatio),
				new Vector2(0, jointPosition_));
		float rotation = angle - 90;
		sprRight.setRotation(-rotation);
		baseSprite.addChild(sprRight, -1);

		// Links 1 to 9 go at one to nine link heights, so the first link is one height away from
		// the end point.
		for (int i = 1; i < 10; i++) {
			CCSprite sprchild = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName("chain.png"));
			sprchild.setPosition(CGPoint.ccp(0, i
					* sprchild.getContentSize().height));
			sprRight.addChild(sprchild, 1);
		}

		// ------------ Lewy koniec ------------------
		CCSprite sprLeft = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName("empty.png"));
		sprLeft.setPosition(begin_.getPosition());
		sprLeft.setScale(1.0f / game_.GLOBALSCALE);
		angle = matematic.Box2DAngleDegres(new Vector2(
				begin_.getPosition().x / GameConstants.kPhysicsPTMRatio, begin_.getPosition().y / GameConstants.kPhysicsPTMRatio),
				new Vector2(0, jointPosition_));
		rotation = angle - 90;
		sprLeft.setRotation(-rotation);

		baseSprite.addChild(sprLeft, -1);

		for (int i = 1; i < 10; i++) {
			CCSprite sprchild = CCSprite.sprite(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName("chain.png"));
			sprchild.setPosition(CGPoint.ccp(0, i
					* sprchild.getContentSize().height));
			sprLeft.addChild(sprchild, 1);
		}

	}

	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);

		// Defaults are reset on every call, so a missing key always gives 0.7 rad, 0.3 and 3.0 m,
		// and never keeps an earlier value.
		maxAngle_ = 0.7f;
		velocity_ = 0.3f;
		jointPosition_ = 3.0f;

		String s;

		s = params.get("max_angle");
		if (s != null)
			maxAngle_ = Float.valueOf(s).floatValue();

		s = params.get("velocity");
		if (s != null)
			velocity_ = Float.valueOf(s).floatValue();

		s = params.get("joint_position");
		if (s != null)
			jointPosition_ = Float.valueOf(s).floatValue();

		s = params.get("locked");
		if (s != null)
			locked_ = Boolean.valueOf(s).booleanValue();
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// A negative velocity is stored as its magnitude, and the first push then goes backward;
		// for example -0.3 gives pushes of -0.3.
		goingForward_ = true;
		if (velocity_ < 0) {
			velocity_ = -velocity_;
			goingForward_ = false;
		}

		// Starting above the 0.2 s threshold lets update push on its first unlocked tick.
		lastTimeForce_ = 1.0f;

	
		schedule("update");
		

	}

	public void update(float dt) { 

		// While paused, the motor logic and the timer stand still, but the cog is still redrawn
		// below.
		if (game_.gameState_ != GameNode.kGameStatePaused) {

			lastTimeForce_ += dt;

			if (locked_) {
				joint_.setMotorSpeed(0);
				joint_.enableMotor(false);
			} else {

				// maxAngle_ - minAngle is always about 0.02, so the free-swing band is |angle| >
				// 0.02 rad whatever maxAngle_ is; for 0.7, minAngle is 0.68 and the threshold is
				// 0.02.
				float minAngle = maxAngle_ - 0.02f;
				if (body_.getAngle() > (maxAngle_ - minAngle)
						|| body_.getAngle() < -(maxAngle_ - minAngle)) {
					// Outside the band the motor is off and the body swings freely; the next push
					// is aimed back toward zero, negative if the angle is positive.
					joint_.enableMotor(false);

					if (body_.getAngle() > 0)
						goingForward_ = false;
					else
						goingForward_ = true;

				} else {
					// Inside the band, at most one push every 0.2 s; each push re-enables the
					// motor at ±velocity_ and plays the swing sound.
					if (lastTimeForce_ > 0.2f) {

						lastTimeForce_ = 0.0f;

						joint_.enableMotor(true);
						joint_.setMotorSpeed(goingForward_ ? velocity_
								: -velocity_);

						SimpleAudioEngine.sharedEngine().playEffect("new_zima_kreciola.wav", false);
					}
				}

			}
		}
		
		// Blends the previous and current physics angle by game_.physicState. The cog turns five
		// times the platform angle. The cog exists once the entering transition has finished.
		float newAngle = currentAngle * game_.physicState + prevAngle
				* (1.0f - game_.physicState);
		if (sprCog_ != null)
			sprCog_.setRotation(5 * newAngle * 180 / (float)Math.PI);

	}
	
	@Override
	public void touchedByHero() {

		super.touchedByHero();

	}

	@Override
	public void freeResources() {

		super.freeResources();

		// The joint reference is dropped after the superclass has released its resources.
		joint_ = null;
		
	}

}
