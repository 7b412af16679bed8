/*
 * A collectible pickup. The constructor replaces the body's fixtures with one sensor circle of
 * radius 0.25, so it detects overlap without pushing anything. When the hero touches it, the body
 * is removed through the game. If respawnTime_ is positive, the node hides itself, remembers the
 * body position and schedules respawnBody, which builds a new body with the same sensor at that
 * spot and links it back to the node.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.HashMap;

public class BonusNode extends BodyNode
{
    /**
     * Set only when the body is removed with no respawn pending.
     */
    protected boolean removed = false;
    /**
     * Delay in seconds before the pickup comes back; 0, the default, means it never does.
     */
    float respawnTime_;
    Vector2 bodyPosition_;
    
    public BonusNode(Body body, GameNode game)
    {
        super(body, game);
        this.reportContacts_ = BodyNode.BN_CONTACT_NONE;
        this.preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
        this.isTouchable_ = false;
        // Old fixtures are stripped first so the sensor circle is the body's only fixture.
        this.destroyAllFixturesFromBody( body );
        
        final CircleShape circle = new CircleShape();
        circle.setRadius(.25f);
        
        
        final FixtureDef bonusFixtureDef = new FixtureDef();
        bonusFixtureDef.shape = circle;
        bonusFixtureDef.isSensor = true;
        
        body.createFixture(bonusFixtureDef);
        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture.
        circle.dispose();
        
        this.respawnTime_ = 0;
    }

    @Override
    public void setParameters(HashMap<String, String> parameters)
    {
        super.setParameters(parameters);
        String respawnTime = parameters.get("respawnTime");
        if(respawnTime!=null)
        {
            // Float.valueOf throws NumberFormatException on malformed text.
            this.respawnTime_ = Float.valueOf(respawnTime);
        }
    }
    
    @Override
    public void touchedByHero()
    {
        // If respawnTime > 0, body is in effect destroyed but node is made invisible and
        // setup to respawn.  Else body is destroyed and we are done.
        if (this.respawnTime_ > 0)
        {
            this.setVisible(false);
            // getPosition returns a vector that libGDX reuses, and the body is about to be
            // removed, so a copy is stored for respawnBody.
            this.bodyPosition_ = this.body_.getPosition().cpy();
            // Unlinks the old body first, so lookups through it no longer reach this node, which
            // stays alive to respawn.
            this.body_.setUserData(null);
            this.game_.removeB2Body(this.body_);
            
            // With respawnTime_ = 5, respawnBody fires after 5 seconds; it unschedules itself
            // first, so it runs only once.
            this.schedule("respawnBody", this.respawnTime_);
        } else
        {
            this.game_.removeB2Body(this.body_);
            this.removed = true;
        }
    }
    
    public void respawnBody(float dt)
    {
        this.unschedule("respawnBody");
        this.setVisible(true);
        
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.x = this.bodyPosition_.x;
        bodyDef.position.y = this.bodyPosition_.y;
        // No body type is set, so the BodyDef default applies.
        bodyDef.angle = 0;
        
        final World world = this.game_.world_;
        // body_ now points at the new body; the old one was handed to removeB2Body in
        // touchedByHero.
        this.body_ = world.createBody(bodyDef);
        
        final CircleShape circle = new CircleShape();
        circle.setRadius(.25f);
        
        
        final FixtureDef bonusFixtureDef = new FixtureDef();
        bonusFixtureDef.shape = circle;
        bonusFixtureDef.isSensor = true;
        
        this.body_.createFixture(bonusFixtureDef);
        circle.dispose();
        
        // The node is linked back last, after the sensor fixture exists, so the hero can collect
        // it again.
        this.body_.setUserData(this);
    }

}
