package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.WorldManifold;

/**
 * Enemy node that records its contacts in a fixed pool during the Box2D callbacks and reacts to
 * them later in update(), outside the physics step.
 */
public class BadGuy extends BodyNode
{
    
	/**
	 * One pool slot; a slot is free when otherFixture is null.
	 */
	class ContactPoint 
	{
		public Fixture otherFixture;
		public Vector2 position;
		public Vector2 normal;
	}
    
	
    static final int kMaxContactPoints=128;
    int contactPointCount_;
    /**
     * All slots are created in the constructor, so recording a contact never allocates.
     */
    ContactPoint [] contactPoints_ = new ContactPoint [kMaxContactPoints];

	
	public BadGuy(Body body, GameNode game)
	{
		super(body, game);
		// Without these flags the contact callbacks are not requested for this node.
		this.reportContacts_ = BodyNode.BN_CONTACT_BEGIN |
        BodyNode.BN_CONTACT_END;

		for(int i=0; i < this.contactPoints_.length; i++){
			this.contactPoints_[i] = new ContactPoint();
		}
	}	

	@Override
	public void touchedByHero()
	{
		game_.increaseLife(-1);
	}

	@Override
	public void beginContact(Contact contact)
	{

        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();
        
        assert(fixtureA != fixtureB);   // two fixtures of same body can't collide

        WorldManifold worldManifold = contact.getWorldManifold();
        
        
        Body bodyA = fixtureA.getBody();
        Body bodyB = fixtureB.getBody();
        
        assert(bodyA != bodyB);
        
        // The other fixture is whichever side's body is not this node's (a Dragon has two bodies).
        boolean otherIsA = (bodyA.getUserData() != this);

        // find an empty spot in our contact points array
		int i = 0;
        // Free slots can sit between used ones, so the search always starts at 0. At most
        // kMaxContactPoints contacts can be held at once.
        while (i < kMaxContactPoints && contactPoints_[i].otherFixture != null)
            ++i;
        
        // This check runs only when assertions are enabled.
        assert(i < kMaxContactPoints);
        
        
        ContactPoint cp = contactPoints_[i];
        cp.otherFixture = (otherIsA ? fixtureA : fixtureB);

        // Only the first manifold point is kept, even when Box2D reports two.
        cp.position = worldManifold.getPoints()[0];

        // Box2D's normal points from A to B; it is negated when this body is A, so the stored
        // normal always points from the other body toward this one.
        cp.normal = (otherIsA ? worldManifold.getNormal() : worldManifold.getNormal().scl(-1.0f));
        
        contactPointCount_++;
     }

	@Override
	public void endContact(Contact contact)
	{

        Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
        

		Fixture otherFixture;
		Body body = fixtureA.getBody();
		
		if(body.getUserData() == this)
			otherFixture = fixtureB;
		else
			otherFixture = fixtureA;
		
        // find the entry in our list of contacts for this shape and "remove" it
        int i = 0;
        // Matched by fixture identity; if no slot holds this fixture, nothing changes.
        while (i < kMaxContactPoints && contactPoints_[i].otherFixture != otherFixture)
        	i++;
        
        if (i < kMaxContactPoints) {
            // "remove" it (it's ok, we're iterating over all of them)
            contactPoints_[i].otherFixture = null;
            contactPointCount_--;
        }
	}


    public void update(float dt)
	{
		// Contacts recorded while gameState_ is not 2 stay in the pool and are handled once it is.
		if(game_.gameState_ == GameNode.kGameStatePlaying)
		{
		    updateCollisions();
		}
	}

	public void updateCollisions()
	{
        int i = 0;  // index into this.contactPoints_
        int cpc = 0; // how many contact points we've processed
        
        // Stops once contactPointCount_ live slots have been seen, so free slots at the end are
        // not scanned.
        while (i < kMaxContactPoints && cpc < contactPointCount_) {
            ContactPoint cp = contactPoints_[i];

            Fixture otherBodyShape = cp.otherFixture;
            if (otherBodyShape != null) {
                cpc++;
                
                Body otherBody = otherBodyShape.getBody();
                BodyNode otherBodyNode = (BodyNode)otherBody.getUserData();
                
                if (otherBodyNode != null && otherBodyNode.body_ != null) {
                    // Dragons do not hurt the princess; other enemies do, then get the scaleEnemy
                    // hook with her position.
                    if(otherBodyNode instanceof Princess && !(this instanceof Dragon))
                    {
                        otherBodyNode.touchedByEnemy();
                        final Body pBody = otherBodyNode.body_;
                        final Vector2   pos     = pBody.getPosition();
                        // No-op here; subclasses override it.
                        this.scaleEnemy(pos);
                    }
                    
                    // If bodyNode is a star, inform it that contact occurred
                    if (otherBodyNode instanceof star) {
                        
                        if (this instanceof Dragon) {
                            ((Dragon) this).headEatAnim();
                            otherBodyNode.touchedByDragon();
                        } else {
                            otherBodyNode.touchedByEnemy();
                        }
                    }
                }
                
                // The other body has been removed, so drop its contact point
                if (otherBodyNode !=  null && otherBodyNode.body_ == null) {
                    // "remove" it [it's ok, we're iterating over all of them] 
                    contactPoints_[i].otherFixture = null;
                    // A node whose body_ is null has had its body removed, so its slot is freed
                    // here instead of waiting for endContact, and no longer counts as processed.
                    contactPointCount_--;
                    cpc--;
                }   // end if (otherBodyNode.body_ == null)
            }   // end if otherBodyShape != null
            i++;
        } // end while

	}
    
    public void scaleEnemy(Vector2 pos)
	{
		//do nothing
	}
	
	@Override
	public void freeResources()
	{
	    super.freeResources();
	    
	    for (int c = 0; c < this.contactPoints_.length;c++)
	    {
	        this.contactPoints_[c].otherFixture = null;
	        // After this the pool holds nulls, so no contact callback or update may run on this
	        // node again.
	        this.contactPoints_[c] = null;
	    }
	}
}
