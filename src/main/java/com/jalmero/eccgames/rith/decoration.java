/*
 * Turns a level body into a scenery sprite that sways when the hero touches it. The constructor
 * makes the body's first fixture a sensor, makes the body static and shows a default frame.
 * setParameters then swaps in the named frame and picks a flower sway, a tree sway or none. When
 * the scene transition ends, the decoration pins itself with a revolute joint to any moving
 * platform whose first fixture contains it, and adds a small sensor box above its origin.
 * touchedByHero starts one randomly directed sway at a time, and updateDeco, ticking every half
 * second, lets a new one start once touches stop.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGSize;

public class decoration extends BodyNode
{
	/**
	 * Set by every hero touch and cleared by each updateDeco tick, so it records whether a touch
	 * came in since the last tick.
	 */
	boolean touching_;
	/**
	 * True while a sway is in progress; touchedByHero starts no new sway until updateDeco clears
	 * it.
	 */
	boolean running_;
	
	public decoration(Body body, GameNode game) {
		super(body, game);
		reportContacts_ = BodyNode.BN_CONTACT_NONE;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_DECORATION_PNG; //IN TOP NODE ALWAYS
		isTouchable_ = false;
		
		CGSize size = CGSize.zero();
		Fixture fixture = body.getFixtureList().get(0);
		Shape.Type shapeType = fixture.getType();
		// As a sensor, the imported fixture reports overlaps but does not push other bodies.
		fixture.setSensor(true);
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
				ccMacros.CCLOG("decoration", String.format("LevelSVG: Decoration with unsupported number of vertices: %d", box.getVertexCount()));
		}
		else
			ccMacros.CCLOG("decoration", "LevelSVG: Decoration with unsupported shape type");
		
		// Stays static until onEnterTransitionDidFinish finds a moving platform to ride.
		body_.setType(BodyDef.BodyType.StaticBody);
		CCSpriteFrame sprite;
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		sprite = frameCache.spriteFrameByName("decoration.png");
		setScale(getScale() / game.GLOBALSCALE);
		// Anchoring at bottom centre makes the sway rotations pivot at the sprite's base.
		setAnchorPoint(0.5f, 0);
		setDisplayFrame(sprite);
		// With none, touchedByHero does nothing unless setParameters picks a sway.
		bouncingType = none;
	}
	
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		World world = game_.world_;
		// FIND MOVING PLATFORM AND ATTACH TO IT
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		// Each platform whose first fixture contains this body's origin gets its own joint, so a
		// point inside two platforms is joined to both.
		for(Body body : bodies)
		{
			BodyNode node = (BodyNode) body.getUserData();
			if(node instanceof movingplatform)
			{
				Fixture fixture = body.getFixtureList().get(0);
				// The dynamic body2 of a movingplatform also carries the platform as user data, so
				// its box can match here.
				if(fixture.testPoint(body_.getPosition()))
				{
					// A static body is not moved by joints, so the body is made dynamic to be
					// carried by the platform.
					body_.setType(BodyDef.BodyType.DynamicBody);
					RevoluteJointDef jointDef = new RevoluteJointDef();
					jointDef.initialize(body_, body, body.getWorldCenter());
					world.createJoint(jointDef);
				}
			}
		}
		FixtureDef fd = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		fd.shape = shape;
		fd.isSensor = true;
		Vector2 vec = new Vector2(0,.5f);
		float rotation = body_.getAngle();
		// Half extents of 0.4 give a 0.8 by 0.8 sensor centred 0.5 above the body origin in body
		// space, turned by the current angle.
		shape.setAsBox(.4f, .4f, vec, rotation);
		body_.createFixture(fd);
		touching_ = false;
		running_ = false;
		// Fixed rotation keeps the physics body from turning about its revolute joint.
		body_.setFixedRotation(true);
	}
	
	@Override
	public void setParameters(HashMap<String, String> params) {
		super.setParameters(params);
		// The decoration key must be present, because its value both names the frame and is
		// compared with equals below.
		String deco = params.get("decoration");
		CCSpriteFrameCache sc = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSpriteFrame sprite = sc.spriteFrameByName(deco);
		setDisplayFrame(sprite);
		// CHOOSE THE SWAY ANIMATION FOR THE DECORATION
		if(deco.equals("grassparticle2.png") ||
				deco.equals("grassparticle3.png") ||
				deco.equals("grassparticle4.png") ||
				deco.equals("grassparticle7.png") ||
				deco.equals("grassparticle8.png") ||
				deco.equals("ozdobnik_star1.png") ||
				deco.equals("ozdobnik_star2.png") ||
				deco.equals("ozdobnik_star3.png") ||
				deco.equals("ozdobnik_star4.png") ||
				deco.equals("ozdobnik_star5.png") ||
				deco.equals("ozdobnik_star6.png") ||
				deco.equals("ozdobnik_star7.png") ||
				deco.equals("piasek_3.png") ||
				deco.equals("zima_5.png"))
		{
			// Flower sway: quick swings of up to 14 degrees over 1.55 s.
			bouncingType = flower;
		}
		else
		if(deco.equals("grassparticle5.png") ||
				deco.equals("grassparticle6.png") ||
				deco.equals("piasek_1.png") ||
				deco.equals("piasek_2.png") ||
				deco.equals("zima_4.png") ||
				deco.equals("zima_6.png"))
		{
			// Tree sway: gentler swings of at most 3.5 degrees over 1.1 s. Names in neither list
			// keep their current type, which is none after the constructor.
			bouncingType = tree;
		}
		String flip = params.get("flip");
		// Only the exact value 1 mirrors the sprite, by negating its horizontal scale; a missing
		// key leaves the sprite as it is.
		if(flip != null)
			if(flip.equals("1"))
				setScaleX(getScaleX() * -1);
		String back = params.get("back");
		// A back value of 1 moves the decoration to the second decoration parent instead of the
		// default one.
		if(back != null)
			if(back.equals("1"))
				preferredParent_ = BodyNode.BN_PREFERRED_PARENT_DECORATION2_PNG;
	}
	
	/**
	 * Runs every 0.5 s while a sway is active. If no touch arrived since the previous tick, it
	 * stops itself so the next touch can start a new sway. Either way it clears the flag, so the
	 * following tick needs a fresh touch. A hero who keeps touching therefore blocks a new sway
	 * until a whole tick passes without contact.
	 */
	public void updateDeco(float f)
	{
		if(!touching_)
		{
			running_ = false;
			this.unschedule("updateDeco");
		}
		touching_ = false;
	}
	
	/**
	 * Each sequence is built on first use for its direction, reused on later touches once it has
	 * finished (a sway still running gets a new one beside it), and dropped by freeResources.
	 */
	CCSequence tmpActionFlower_1 = null;
	CCSequence tmpActionFlower_n1 = null;
	
	CCSequence tmpActionTree_1 = null;
	CCSequence tmpActionTree_n1 = null;
	
	/**
	 * Values for bouncingType; these are instance constants, not static ones.
	 */
	public final int none = 0, flower = 1, tree = 2;
	int bouncingType;
	
	@Override
	public void touchedByHero() {
		if(bouncingType == flower) // flowers
		{
			touching_ = true;
			if(!running_)
			{
				running_ = true;
				this.schedule("updateDeco", 0.5f);
				// The angles alternate in sign with sizes 8, 14, 10, 6, 2 and 1 degrees times d,
				// so the sprite swings and then settles.
				float d = 1;
				if(Libc.rand()%2 > 0)
					d = -1;
				if(d == 1)
				{
					if(tmpActionFlower_1 == null || !tmpActionFlower_1.isDone())
						tmpActionFlower_1 =  CCSequence.actions(
								CCRotateBy.action(0.05f, -8.0f*d),
								CCRotateBy.action(0.2f, 14.0f*d),
								CCRotateBy.action(0.25f, -10.0f*d),
								CCRotateBy.action(0.3f, 6.0f*d),
								CCRotateBy.action(0.35f, -2.0f*d),
								CCRotateBy.action(0.4f, 1.0f*d)
						);
					runAction(tmpActionFlower_1);
				}
				else
				{
					if(tmpActionFlower_n1 == null || !tmpActionFlower_n1.isDone())
						tmpActionFlower_n1 = CCSequence.actions(
								CCRotateBy.action(0.05f, -8.0f*d),
								CCRotateBy.action(0.2f, 14.0f*d),
								CCRotateBy.action(0.25f, -10.0f*d),
								CCRotateBy.action(0.3f, 6.0f*d),
								CCRotateBy.action(0.35f, -2.0f*d),
								CCRotateBy.action(0.4f, 1.0f*d)
						);
					runAction(tmpActionFlower_n1);
				}
			}
		}
		else
		if(bouncingType == tree)
		{
			touching_ = true;
			if(!running_)
			{
				running_ = true;
				this.schedule("updateDeco", 0.5f);
				// Uses the same scheme as the flower branch, with angles of 0.5 to 3.5 degrees and
				// steps of 0.1 s and then 0.2 s.
				float d = 1;
				if(Libc.rand() % 2> 0)
					d = -1;
				if(d == 1)
				{
					if(tmpActionTree_1 == null || !tmpActionTree_1.isDone())
						tmpActionTree_1 = CCSequence.actions(
								CCRotateBy.action(0.1f, -2.0f*d),
								CCRotateBy.action(0.2f, 3.5f*d),
								CCRotateBy.action(0.2f, -2.5f*d),
								CCRotateBy.action(0.2f, 1.5f*d),
								CCRotateBy.action(0.2f, -0.5f*d),
								CCRotateBy.action(0.2f, 0.5f*d)
						);
					runAction(tmpActionTree_1);
				}
				else
				{
					if(tmpActionTree_n1 == null || !tmpActionTree_n1.isDone())
						tmpActionTree_n1 = CCSequence.actions(
								CCRotateBy.action(0.1f, -2.0f*d),
								CCRotateBy.action(0.2f, 3.5f*d),
								CCRotateBy.action(0.2f, -2.5f*d),
								CCRotateBy.action(0.2f, 1.5f*d),
								CCRotateBy.action(0.2f, -0.5f*d),
								CCRotateBy.action(0.2f, 0.5f*d)
						);
					runAction(tmpActionTree_n1);
				}
			}
		}
	}
	
	@Override
	public void freeResources()
	{
		// After the base cleanup, drops the cached sequences; a later touch builds new ones.
		super.freeResources();
		tmpActionFlower_1 = null;
		tmpActionFlower_n1 = null;
		tmpActionTree_1 = null;
		tmpActionTree_n1 = null;
	}
}
