/*
 * Provides the beam body carried under a Spaceship. The ship switches it between a bare circle and
 * a circle plus a long box through createRay and destroyRay. When the hero touches it, it locks
 * the ship and takes a life 0.9 seconds later.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class SpaceshipRay extends BodyNode {
	Spaceship parentShip_;
	float elapsedTime_;
	public SpaceshipRay(Body body, GameNode game, Spaceship spaceship) {
		super(body, game);
		CircleShape shape = new CircleShape();
		shape.setRadius(0.25f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.friction = 0;
		fd.density = 10;
		fd.restitution = 0.1f;
		fd.isSensor = true;
		body.createFixture(fd);
		body.setType(BodyDef.BodyType.DynamicBody);
		parentShip_ = spaceship;
		WeldJointDef jointDef = new WeldJointDef();
		// The weld pins this body to the ship at its own center, so this dynamic body is carried
		// along by the kinematic ship.
		jointDef.initialize(body, spaceship.body_, body.getWorldCenter());
		game_.world_.createJoint(jointDef);
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("Empty.png");
		setDisplayFrame(frame);
		setScale(1.0f/game.GLOBALSCALE);
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
		isTouchable_ = false;
		dead_ = false;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}
	
	/**
	 * Replaces the fixtures with a small solid circle plus a sensor box 0.2 by 3 meters, centered
	 * 1 meter below the body origin and turned by the body's current angle. fd is reused, so
	 * isSensor is set only after the circle exists.
	 */
	public void createRay() {
		Vector2 center = new Vector2(0,-1);
		float angle = body_.getAngle();
			
		destroyAllFixturesFromBody(body_);
		FixtureDef fd = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.1f);
		fd.friction = 1;
		fd.density = 1;
		fd.restitution = 0.f;
		fd.shape = shape;
		body_.createFixture(fd);
		
		PolygonShape boxShape = new PolygonShape();
		fd.shape = boxShape;
		fd.isSensor = true;
		boxShape.setAsBox(0.1f,1.5f, center, angle);
		body_.createFixture(fd);
	}
	
	/**
	 * Leaves only a small sensor circle, so the beam's box is gone.
	 */
	public void destroyRay() {
		destroyAllFixturesFromBody(body_);
		FixtureDef fd = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.1f);
		fd.friction = 1;
		fd.density = 1;
		fd.restitution = 0.f;
		fd.isSensor = true;
		fd.shape = shape;
		body_.createFixture(fd);
	}
	
	public void removeBullet() {
		game_.removeB2Body(body_);
	}
	
	boolean dead_;
	@Override
	public void touchedByHero() {
		// dead_ is set only here and in the constructor, so the sound, the lock and the life loss
		// happen for the first touch only.
		if(!dead_) {
			SimpleAudioEngine.sharedEngine().playEffect("ufo_beam_suck.wav");
			parentShip_.locked_ = true;
			runAction(CCSequence.actions(CCDelayTime.action(0.9f),CCCallFunc.action(this, "killPanda")));
			dead_ = true;
		}
	}
	
	public void killPanda() {
		game_.increaseLife(-1);
	}

}
