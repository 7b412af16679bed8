/*
 * A base sprite tied one-to-one to a Box2D body. The constructor stores the body, registers itself
 * as the body's user data so contact and game code can map a body back to its node, and places the
 * sprite at the body's physics position scaled to screen points. Subclasses override the contact
 * callbacks, the touchedBy hooks, setParameters and freeResources; here those hooks are empty
 * apart from setParameters, which reads an object id. reportContacts_ and properties_ hold bit
 * flags built from the constants below.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSprite;

public class BodyNode extends CCSprite implements Box2dCollisionProtocol 
{

    // Flags for Contact
    public static final int BN_CONTACT_NONE = 0x00;
    public static final int BN_CONTACT_BEGIN = 0x01;
    public static final int BN_CONTACT_END = 0x02;
    public static final int BN_CONTACT_PRESOLVE = 0x04;
    public static final int BN_CONTACT_POSTSOLVE = 0x08;
    /**
     * Each contact flag is a single bit, so flags combine with OR: all four give 0x0F, and
     * BadGuy's BEGIN | END gives 0x03.
     */
    public static final int BN_CONTACT_ALL = (BN_CONTACT_BEGIN | BN_CONTACT_END | BN_CONTACT_PRESOLVE | BN_CONTACT_POSTSOLVE);

    //propeties
    public static final int BN_PROPERTY_NONE = 0x00;
    public static final int BN_PROPERTY_SPRITE_UPDATED_BY_PHYSICS = 0x01;
    
    // Collision classes
    public static final int kCollisionFilterGroupIndexEnemy = 1;
    public static final int kCollisionFilterGroupIndexHero  = 2;

    // Preferred Parents
    public static final int BN_PREFERRED_PARENT_SPRITES_PNG = 1;
    public static final int BN_PREFERRED_PARENT_PLATFORMS_PNG = 2;
    public static final int BN_PREFERRED_PARENT_GODRAY_PNG = 3;
    public static final int BN_PREFERRED_PARENT_DECORATION_PNG = 4;
    public static final int BN_PREFERRED_PARENT_DECORATION2_PNG = 5;
    public static final int BN_PREFERRED_PARENT_NONE_PNG = 6;
    public static final int BN_PREFERRED_PARENT_IGNORE = 7;

    /**
     * BadGuy.updateCollisions treats a node whose body_ is null as one whose body has been
     * removed.
     */
    Body        body_;
    GameNode    game_;
    
    /**
     * Filled from the "object_id" parameter and left at 0 without it; Button compares it with its
     * foreginObjectId to find the node it unlocks.
     */
    int         objectId_;
    
    int         reportContacts_;
    int         properties_;
    int         preferredParent_;

    boolean       isTouchable_;

    // translation related properties
    float   prevX;
    float   prevY;
    float   currentX;
    float   currentY;
    float   prevAngle;
    float   currentAngle;
    
    // If you any other painted part of object in another parent use baseSprite
    CCSprite baseSprite;
    String platformType_;

    public BodyNode(Body body, GameNode game)
    {
        
        super.init();
        this.prevX = 0;
        this.prevY = 0;
        this.currentX = 0;
        this.currentY = 0;
        this.prevAngle = 0.0f;
        this.currentAngle = 0.0f;
        this.reportContacts_ = BodyNode.BN_CONTACT_NONE;

        this.body_ = body;
        this.isTouchable_ = false;
        // This link is how every body lookup reaches its node; BonusNode clears it while its body
        // is gone and sets it again on respawn.
        this.body_.setUserData(this);
        this.game_ = game;
        this.preferredParent_ = BodyNode.BN_PREFERRED_PARENT_IGNORE;
        this.properties_ = BodyNode.BN_PROPERTY_SPRITE_UPDATED_BY_PHYSICS;


        final Vector2 bPos = this.body_.getPosition();
        // The body position is in physics units, so it is multiplied by kPhysicsPTMRatio on both
        // axes to get sprite points.
        this.setPosition(bPos.x*GameConstants.kPhysicsPTMRatio,bPos.y*GameConstants.kPhysicsPTMRatio);
    }
    
    @Override
    public void finalize() throws Throwable {
        ccMacros.CCLOGINFO("finalize", String.format("LevelSVG: deallocing %s", toString()));
        super.finalize();
    }
    
    public void setParameters(HashMap<String, String> parameters) {
        /* to be subclassed*/
        
        String objectId = parameters.get("object_id");
        if(objectId!=null) {
            
            // Integer.valueOf throws NumberFormatException on non-numeric text.
            this.objectId_ = Integer.valueOf(objectId);
        }
    }

    @Override
    public void beginContact(Contact contact) {
        // to be subclassed
    }

    @Override
    public void endContact(Contact contact) {
        // to be subclassed
    }


    @Override
    public void postSolveContact(Contact contact, float impulse) {
        // to be subclassed
    }
    
    public void destroyAllFixturesFromBody( Body fromBody )
    {
        final Array<Fixture> fixtureList = fromBody.getFixtureList();

        // Walks from the last index down, so that if destroying a fixture removes it from this
        // list, the entries still to visit keep their indices.
        for (int c = fixtureList.size - 1; c >= 0; c--)
        {
        	final Fixture f = fixtureList.get(c);

        	fromBody.destroyFixture(f);
        }
    }

    public void touchedByHero()
    {
        // to be subclassed
    }

    public void touchedByEnemy()
    {
        // to be subclassed
    }
    	    
    public void touchedBySnowball()
    {
        // to be subclassed
    }
    
    public void touchedByDragon()
    {
        // to be subclassed
    }

    public void freeResources()
    {
        // to be subclassed
        
    }

}
