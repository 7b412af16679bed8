package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.WorldManifold;

import java.util.HashMap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * A dynamic ball of slightly random size. It tracks its contacts in fixed slots and is removed
 * when it touches a BadGuy.
 */
public class snowball extends BodyNode  {
	/** Current number of fixtures this ball is in contact with */
	int contactPointCount_;
	
	/** Contact points of this ball with other fixtures.
	 * The array is preallocated and slots are reused, a slot
	 * is free when its otherFixture is null.
	 */
	ContactPoint [] contactPoints_ = new ContactPoint[128]; 
	/** The snowball has lights drawn over the ball; they are a child
	 * sprite so they follow the ball's position, but their rotation
	 * has to be "manually" counteracted.
	 */
	CCSprite lights_;
	
	public snowball(Body body, GameNode game) {		
		super(body, game);
			
		reportContacts_ = BodyNode.BN_CONTACT_ALL;
		preferredParent_ = BodyNode.BN_PREFERRED_PARENT_DECORATION_PNG;
		// The ball intrisically do not react to touches
		isTouchable_ = false;
		
		// Update the collision shape from the default image
		// to the ball shape
		destroyAllFixturesFromBody(body);		
		FixtureDef fd = new FixtureDef();
		
		CircleShape shape = new CircleShape();
		 // Some variation in each ball size so they look more interesting
		float randSize = (Libc.rand() % 15) / 100.0f;
		shape.setRadius(0.5f - (0.5f * randSize));

		fd.friction = 0.2f; 
		fd.density = 0.5f;
		fd.restitution = 0.0f;
		fd.shape = shape;

		
		// Attach the fixture to the body
		body.createFixture(fd);
		body.setType(BodyDef.BodyType.DynamicBody);
				
		// So the sprite matches the collision shape
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().
			spriteFrameByName("kula-01.png");
		// Shrinks the sprite by the same randSize fraction as the radius. With GLOBALSCALE 2 and
		// randSize 0.1, a scale of 1 becomes 0.45.
		setScale((getScale() / game.GLOBALSCALE) - 
				( getScale() / game.GLOBALSCALE) * randSize);
		setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		setDisplayFrame(frame);
		
		// We keep 128 contact points in preallocated memory
		// this should provide us enough space to avoid any
		// resize/allocation during gameplay
		for (int i = 0; i < contactPoints_.length; i++) {
			contactPoints_[i] = new ContactPoint();
		}
		
		// The lights are added as a child of the BodyNode so when our
		// position changes they also follow the sprite
		lights_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
				spriteFrameByName("kula-02.png"));
		lights_.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		// Child positions are relative to the parent's bottom left corner, so this centers the
		// lights on the ball.
		lights_.setPosition(CGPoint.ccp(getContentSize().width / 2.0f, 
				getContentSize().height / 2.0f));
		addChild(lights_, 1);

		schedule("update");
	}
	
	@Override
	public void onEnterTransitionDidFinish () {
		super.onEnterTransitionDidFinish();		
	}
	
	/** Counter-rotates the lights so they keep their orientation
	 *  while the ball rolls, and checks the contacts while the game plays.
	 */
	public void update(float dt) {
		lights_.setRotation(-getRotation());
		if (game_.gameState_ == GameNode.kGameStatePlaying) {
			updateCollisions();
		}
	}
	
	@Override
	public void setParameters(HashMap<String,String> params) {
		super.setParameters(params);
		
		// Replaces the constructor's frame. The random scale and collision radius are kept.
		String decoration = params.get("decoration");		
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().
		spriteFrameByName(decoration);
		setDisplayFrame(frame);
		
		
		
		String flip = params.get("flip");
		if (flip != null){
			if (flip.equals("1")){
				// Negating the scale mirrors the image but keeps the random size.
				setScaleX(getScaleX() * -1.0f);
			}
		}
		
		String back = params.get("back");
		if (back != null){
			if (back.equals("1")){
				preferredParent_ = BodyNode.BN_PREFERRED_PARENT_DECORATION2_PNG;
			}
		}

	}
	
	/** Reimplemented from BodyNode, the snowball ignores hero touches. */
	@Override
	public void touchedByHero() {
		// Do nothing
	}
	
	/** Encapsulates the current point of contact of this ball
	 * with a fixture -those which belong to a BodyNode too actually-
	 * we still have no use for contactPoint and normal.
	 */
	class ContactPoint {
		public Fixture otherFixture;
		public Vector2 position;
		public Vector2 normal;
	}
	
	/** Called when a two fixtures begin to be in contact */
	@Override
	public void beginContact(Contact contact){
		Fixture	fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		assert(fixtureA != fixtureB);
		
		WorldManifold manifold = contact.getWorldManifold();

		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		assert(bodyA != bodyB);

		// We locate this ball body
		boolean swap = true;
		// swap stays true when the ball is fixture B, and then the other fixture is A.
		if (bodyA == body_) swap = false;

		
		// Now we "add" the new contact point to the first free
		// slot of the fixed array
		
		int point = 0;
		// If all 128 slots are taken and assertions are disabled, point reaches 128 and the index
		// below throws.
		while ( point < contactPoints_.length &&
				contactPoints_[point].otherFixture != null) {
			point++;
		}
		
		assert(point < contactPoints_.length);
		
		// We need to swap the normal to make sure is pointing
		// in the correct direction
		ContactPoint cp = contactPoints_[point]; 
		cp.otherFixture = swap ? fixtureA : fixtureB; 
		cp.position = manifold.getPoints()[0];
		// Box2D's world normal points from A to B. Either way, the stored normal points from the
		// other fixture toward the ball.
		cp.normal = swap? manifold.getNormal() :
			manifold.getNormal().scl(-1.0f);
		contactPointCount_++;		
	}
	
	/** Called when two fixtures stop being in contact */
	@Override
	public void endContact(Contact contact){
		Fixture	fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		Fixture fixtureOb = null;
		// The other fixture is whichever one is not on body_. Only the first matching slot is
		// freed, pairing one endContact with one beginContact.
		Body body = fixtureA.getBody();
		if (body == body_) fixtureOb = fixtureB;
		else fixtureOb = fixtureA;

		// BodyA or BodyB must be us		
		for (int point = 0; point < contactPoints_.length;point++) {
			if (contactPoints_[point].otherFixture == fixtureOb){
				// Free the slot
				contactPoints_[point].otherFixture = null;
				contactPointCount_--;
				break;  // we find this point, stop searching
			}						
		}
	}
	
		@Override
		public void postSolveContact(Contact contact, float maxImpulse){		
		}
	
	/** Removes the ball body from the game */
	public void removeBall() {
		game_.removeB2Body(body_);
	}
	
	/** 
	 * Called on each game loop.
	 *  During this method, we check the list of contact points:
	 *  a BadGuy pops the ball, any other node is told it was
	 *  touched by the snowball.
	 */
	public void updateCollisions() {
		// this code 'counts' also because some entries in the contactPoint_
		// array might be closed in the middle of the iteration
		int found = 0;
		// Stops once as many used slots have been seen as contactPointCount_ records.
		for (int i = 0; i < contactPoints_.length && found < contactPointCount_; i++) {
			// if the entry is not being used, we move on
			ContactPoint point = contactPoints_[i];
			Fixture otherFixture = point.otherFixture;
			if (otherFixture != null) {
		    	found++;
		    	Body body = otherFixture.getBody();
				// Fixtures whose body has no user data are counted but otherwise ignored.
				BodyNode node = (BodyNode)body.getUserData();
		    	if (node != null && node.body_ != null){
		    		// A BadGuy removes this ball from the game, and the loop still goes on through
		    		// the remaining slots.
		    		if(node instanceof BadGuy)
		    			removeBall();
		    		else
		    			node.touchedBySnowball();
		    		
		    	}
		    	// When the other node's body is gone, its slot is freed here because no endContact
		    	// is relied on for it.
		    	if (node != null && node.body_ == null){
					// The other body is gone, free the slot
		    		contactPoints_[i].otherFixture = null;
					contactPointCount_--;
					   		
		    	}
			}
		}
	}
	
	@Override
	public void freeResources() {
		super.freeResources();
		// After this every slot is null, so the contact methods must not run again for this ball.
		for (int c = 0; c < contactPoints_.length; c++) {
			contactPoints_[c].otherFixture = null;		
			contactPoints_[c] = null;	
		}
	}
}
