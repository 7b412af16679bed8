/*
 * Moves a platform back and forth along one axis, between its start position and a point a set
 * distance to the right or above. setParameters fixes the axis, distance, leg duration and the
 * locked and one-way flags, and onEnter then turns them into a velocity and an end point. Once the
 * transition ends, the platform's box moves onto a new dynamic body welded to the original body.
 * The original keeps only a tiny circle and stays kinematic as the driver. update starts each leg
 * with a timer sized to the distance left, and updatePlatform reverses direction when that timer
 * fires.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import java.util.HashMap;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class movingplatform extends PlatformNode
{
	static final int kPlatformDirectionHorizontal = 0;
	static final int kPlatformDirectionVertical = 1;
	int direction_;
	/**
	 * Seconds for one full leg.
	 */
	float duration_;
	/**
	 * Start point in physics units, copied in the constructor so later motion leaves it unchanged.
	 */
	Vector2 origPosition_;//CGPoint
	/**
	 * Start point plus the translation converted from pixels by kPhysicsPTMRatio; set in onEnter.
	 */
	Vector2 finalPosition_;//CGPoint
	Vector2 velocity_;//CGPoint
	float translationInPixels_;
	boolean goingForward_;
	boolean locked_;
	boolean oneWay_;
	/**
	 * True while a leg timer is scheduled; update starts a new leg only when it is false.
	 */
	boolean running;
	/**
	 * Dynamic body that holds the platform's box and is welded to body_.
	 */
	Body body2;
	
	/**
	 * Scratch vectors reused by update instead of being allocated each frame.
	 */
	Vector2 vecCurrent =new Vector2(),vecAll = new Vector2(), vecZero =new Vector2(0,0), vecVelocity =new Vector2();
	
	public movingplatform(Body body, GameNode game) {
		super(body, game);
		CCSpriteFrame spriteFrame;
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		spriteFrame = frameCache.spriteFrameByName("empty.png");
		setDisplayFrame(spriteFrame);
		reportContacts_= BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_PLATFORMS_PNG; //IN BOTTOM NODE
		isTouchable_ = false;
		body.setType(BodyDef.BodyType.KinematicBody);
		setAnchorPoint(CGPoint.ccp(0.25f, 0.75f));
		origPosition_ = new Vector2(body.getPosition());
		
		CGSize size = CGSize.zero();
		Fixture fixture = body.getFixtureList().get(0);
		Shape.Type shapeType = fixture.getType();
		
		if(shapeType == Shape.Type.Polygon)
		{
			PolygonShape box = (PolygonShape)fixture.getShape();
			if(box.getVertexCount() == 4)
			{
				Vector2 vec = new Vector2();
				box.getVertex(2, vec);
				size.width = vec.x*GameConstants.kPhysicsPTMRatio;
				box.getVertex(0, vec);
				size.height = -vec.y*GameConstants.kPhysicsPTMRatio;
			}
			else
				ccMacros.CCLOG("movingplatform", String.format("LevelSVG: Movingplatform with unsupported number of vertices: %d", box.getVertexCount()));
		}
		else
			ccMacros.CCLOG("movingplatform", "LevelSVG: Movingplatform with unsupported shape type");
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		// Spikes platforms keep their original single body.
		if(!platformType_.equals("spikes"))
		{
			CGSize size = CGSize.zero();
			Fixture fixture = body_.getFixtureList().get(0);
			Shape.Type shapeType = fixture.getType();
			if(shapeType == Shape.Type.Polygon)
			{
				PolygonShape box = (PolygonShape)fixture.getShape();
				if(box.getVertexCount() == 4)
				{
					Vector2 vec = new Vector2();
					box.getVertex(2, vec);
					size.width = vec.x*GameConstants.kPhysicsPTMRatio;
					box.getVertex(0, vec);
					size.height = -vec.y*GameConstants.kPhysicsPTMRatio;
					FixtureDef fd = new FixtureDef();
					fd.friction = fixture.getFriction();
					fd.density = 1;
					fd.restitution = fixture.getRestitution();
					
					Vector2 pos = body_.getWorldCenter();
					
					// Box2D copies the shape when the fixture is created, so destroying the
					// original fixture below does not affect body2's box.
					fd.shape = box;
					BodyDef bd = new BodyDef();
					bd.position.x = pos.x;
					bd.position.y = pos.y;
					bd.angle = body_.getAngle();
					bd.type = BodyDef.BodyType.DynamicBody;
					body2 = game_.world_.createBody(bd);
					body2.createFixture(fd);
					body2.setUserData(this);
					// replace the original shape with a tiny circle and weld the dynamic copy to it
					destroyAllFixturesFromBody(body_);
					FixtureDef fd2=new FixtureDef();
					CircleShape circle = new CircleShape();
					// The 0.01 radius circle leaves the kinematic driver with almost no collision
					// area of its own.
					circle.setRadius(0.01f);
					fd2.friction = 0.5f;
					fd2.density = 0.5f;
					fd2.restitution = 0.2f;
					fd2.shape = circle;
					body_.createFixture(fd2);
					body_.setType(BodyDef.BodyType.KinematicBody);
					// The weld makes body2 follow the velocities that update and updatePlatform
					// set on body_.
					WeldJointDef jointDef = new WeldJointDef();
					jointDef.initialize(body2, body_, body2.getWorldCenter());
					game_.world_.createJoint(jointDef);
				}
				else
					ccMacros.CCLOG("movingplatform", String.format("LevelSVG: Movingplatform with unsupported number of vertices: %d", box.getVertexCount()));
			}
			else
				ccMacros.CCLOG("movingplatform", "LevelSVG: Movingplatform with unsupported shape type");
		}
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
		// The direction key is required; any value other than horizontal gives vertical motion.
		if(params.get("direction").equals("horizontal"))
		{
			direction_ = kPlatformDirectionHorizontal;
		}
		else
		{
			direction_ = kPlatformDirectionVertical;
		}
		// Defaults are 250 px over 4 s horizontally and 150 px over 1.5 s vertically, replaced by
		// duration and translation when those keys are present.
		duration_ = direction_ == kPlatformDirectionHorizontal ? 4 : 1.5f;
		translationInPixels_ = direction_ == kPlatformDirectionHorizontal ? 250 : 150;
		String duration = params.get("duration");
		if(duration != null)
		{
			duration_ = Float.valueOf(duration);
		}
		String translation = params.get("translation");
		if(translation != null)
		{
			translationInPixels_ = Float.valueOf(translation);
		}
		String locked = params.get("locked");
		if(locked != null)
			locked_ = Boolean.valueOf(locked);		
		String oneway = params.get("one_way");
		if(oneway != null)
			oneWay_ = Boolean.valueOf(oneway);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		goingForward_ = true;
		// Speed in physics units per second. For example, 250 px over 4 s is 62.5 px/s, which is
		// then divided by kPhysicsPTMRatio. A positive translation moves right or up first.
		float translation = translationInPixels_ / duration_ / GameConstants.kPhysicsPTMRatio;
		if(direction_ == kPlatformDirectionHorizontal)
		{
			velocity_ = new Vector2(translation, 0);
			Vector2 translationOffset = new Vector2(translationInPixels_/GameConstants.kPhysicsPTMRatio,0);
			finalPosition_= new Vector2(origPosition_);
			finalPosition_.add(translationOffset);			
		}
		else
		{
			velocity_ = new Vector2(0, translation);
			Vector2 translationOffset = new Vector2(0,translationInPixels_/GameConstants.kPhysicsPTMRatio);
			finalPosition_= new Vector2(origPosition_);
			finalPosition_.add(translationOffset);
		}
		running = false;
		// Scheduled with no interval, so update runs every frame.
		this.schedule("update");
		
		
	}
	
	public void update(float f) {
		// Pausing cancels the leg timer, so the next unpaused frame re-times the current leg from
		// wherever the platform stands.
		if(game_.gameState_ != GameNode.kGameStatePaused)
		{
			if(locked_)
			{
				// Locked platforms are held still on every frame; one-way platforms end up here
				// after their single leg.
				body_.setLinearVelocity(vecZero);
				running = false;
			}
			else
			{
				if(!running)
				{

					Vector2 vec;
					float multip;
					if(goingForward_)
					{
						vecCurrent.set(body_.getPosition());
						// multip is the full path length over the distance left, so the timer
						// below is the duration times the remaining fraction. For example, 100 px
						// left of 250 over 4 s gives 1.6 s.
						vec = vecCurrent.sub(finalPosition_);
						vecAll.set(origPosition_);
						vecAll.sub(finalPosition_);
						multip = vecAll.len()/vec.len();
					}
					else
					{
						
						vecCurrent.set(body_.getPosition());
						vec = vecCurrent.sub(origPosition_);
						vecAll.set(origPosition_);
						vecAll.sub(finalPosition_);
						multip = vecAll.len()/vec.len();
					}
					body_.setLinearVelocity(goingForward_ ? velocity_ : vecVelocity.set(velocity_).scl(-1));
					// While running stays true, this timer decides when each later leg ends, not a
					// position check.
					schedule("updatePlatform", duration_ / multip);
					running = true;
				}
			}
		}
		else
		{
			unschedule("updatePlatform");
			running = false;
		}
	}
	
	public void updatePlatform(float f) {
		// Later legs cover the full path, so the timer is reset to the whole duration.
		unschedule("updatePlatform");
		schedule("updatePlatform", duration_);
		if(goingForward_)
		{
			body_.setLinearVelocity(new Vector2(velocity_).scl(-1));
			goingForward_ = false;
		}
		else
		{
			body_.setLinearVelocity(velocity_);
			goingForward_ = true;
		}
		if(oneWay_)
		{
			unschedule("updatePlatform");
			body_.setLinearVelocity(new Vector2(0,0));
			locked_ = true;
		}
	}
	
	@Override
	public void touchedByHero() {
		super.touchedByHero();
	}
}
