/*
 * Builds a motor-driven spinning cross: the constructor swaps the body's fixtures for two crossed
 * boxes, makes the body dynamic and pins it at its centre to a new static body with a revolute
 * joint. setParameters must run after the constructor, because it uses that joint and the platform
 * sprites. It reads a lock flag and a motor speed. When locked, it switches the motor off and
 * holds the angle in a tiny range. update starts the motor once, if not locked, and turns the cog,
 * screw and glow sprites to follow the body angle every tick.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.HashMap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Spinner extends BodyNode {

	/**
	 * Becomes true when update first starts the motor, so the start is done only once; a locked
	 * spinner never sets it.
	 */
	boolean running_;
	float speed_;

	CCSprite platform1, platform2, cog_, screw_, glow_;

	RevoluteJoint joint_;
	boolean locked_;

	public Spinner(Body body, GameNode game) {

		super(body, game);

		setScale(1.0f / game.GLOBALSCALE);

		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_PLATFORMS_PNG;
		isTouchable_ = false;

		// empty sprite
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("empty.png");
		setDisplayFrame(frame);

		// horizontal platform
		platform1 = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"platforma-krzyzowa.png"));
		platform1.setPosition(CGPoint.ccp(0, 0));
		platform1.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));

		addChild(platform1, 1);

		// vertical platform
		platform2 = CCSprite.sprite(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"platforma-krzyzowa.png"));
		platform2.setPosition(CGPoint.ccp(0, 0));
		platform2.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		platform2.setRotation(90);

		addChild(platform2, 1);

		// cog
		cog_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("zebatka.png"));
		addChild(cog_, 3);

		screw_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("srubka.png"));
		addChild(screw_, 4);

		glow_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("blysk.png"));
		glow_.setAnchorPoint(CGPoint.ccp(0.5f, -0.2f));
		addChild(glow_, 5);

        float cogRadius = 2.4f;// meters
        float platformWidth = 0.35f;// meters

        // The body's old fixtures are removed first, so only the two crossed boxes made below take
        // part in collisions.
        destroyAllFixturesFromBody(body);
        
		FixtureDef fd = new FixtureDef();
		fd.density = 30.0F;
		fd.restitution = 0.15f;
		fd.friction = 0.85f;

		// Define the shape/fixture
		PolygonShape dynamicBox = new PolygonShape();
		fd.shape = dynamicBox;

		// make fixture
		dynamicBox.setAsBox(cogRadius, platformWidth);
		body.createFixture(fd);
		dynamicBox.setAsBox(platformWidth, cogRadius);
		body.createFixture(fd);

		// Box2D recomputes mass when the type changes to dynamic, so with density 30 the mass is 2
		// × 4.8 × 0.7 × 30 ≈ 201.6 kg, counting the overlap twice.
		body.setType(BodyDef.BodyType.DynamicBody);

		// joint
		BodyDef md = new BodyDef();
		
		World world = game_.world_;
		Body staticBody = world.createBody(md);

		RevoluteJointDef jd = new RevoluteJointDef();
		jd.initialize(staticBody, body, body.getWorldCenter());
		// Caps motor torque at 1000 times the mass read just after the type change, about 201600
		// for the default boxes, so the motor can drive the full cross.
		jd.maxMotorTorque = 1000.0F * body.getMass();
		joint_ = (RevoluteJoint) world.createJoint(jd);
		
		scheduleUpdate(10);	

		locked_ = false;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {

		super.onEnterTransitionDidFinish();

	}

	public void update(float dt) {
		// Runs on the first tick only, if not locked: it applies speed_ and lifts any limit;
		// speed_ is never read again here after that.
		if (!locked_ && !running_) {
			running_ = true;

			joint_.setMotorSpeed(speed_);
			joint_.enableMotor(true);
			joint_.enableLimit(false);
		}

		// sprites
		float angle = body_.getAngle();

		// Box2D angles are in radians. The cog turns twice as far as the body; at π/2 rad the
		// screw and glow show 90 degrees and the cog 180.
		cog_.setRotation(2 * angle * 180 / (float)Math.PI);
		screw_.setRotation(angle * 180 / (float)Math.PI);
		glow_.setRotation(angle * 180 / (float)Math.PI);

	}

	@Override
	public void setParameters(HashMap<String, String> params) {
		// superclass
		super.setParameters(params);

		// parameters
		String s = params.get("locked");
		if (s != null)
			locked_ = Boolean.valueOf(s).booleanValue();
		
		s = params.get("speed");
		if (s != null) {
			speed_ = Float.valueOf(s).floatValue();
			
			// A negative speed spins the other way, so both platform sprites are mirrored to
			// match.
			if (speed_ < 0) {
				platform1.setFlipX(true);
				platform2.setFlipX(true);
			}
		}

		// setup joint
		if (!locked_) {
			joint_.enableMotor(true);
			joint_.setMotorSpeed(speed_);
		} else {
			// The motor is off and the angle is held between 0 and 0.01 rad, so the cross stays
			// almost still.
			joint_.enableMotor(false);
			joint_.setMotorSpeed(0);
			joint_.setLimits(0, 0.01f);
			joint_.enableLimit(true);
		}

	}
	
}
