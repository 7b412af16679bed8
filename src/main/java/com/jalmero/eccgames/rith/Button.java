/*
 * A switch the hero triggers once. The constructor swaps the body's fixtures for one 0.25-radius
 * sensor circle and shows a default frame. setParameters picks the button type and builds the
 * matching child sprites, and touchedByHero applies the effect and then disables the button. A
 * "gravity" button sets the world gravity from its parameters and drops its lever. A
 * "move_platform" or "object" button searches all world bodies for the node whose objectId_ equals
 * foreginObjectId, unlocks it if it is a movingplatform or Spinner, and starts the lever and gear
 * animations. setParameters must run before the first touch, because touchedByHero reads
 * buttonType_ and the sprites created there.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseSineOut;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Button extends BodyNode {

    /**
     * setParameters calls equals on this directly, so the "button_type" parameter is required.
     */
    String buttonType_;
    /**
     * Target node's objectId_; stays 0 when "foregin_object_id" is absent.
     */
    int foreginObjectId;
    /**
     * Only set for gravity buttons, in physics units.
     */
    CGPoint gravity;
    
    CCSprite lever_;
    CCSprite spiner1;
    CCSprite spiner2;
    /**
     * True from construction until the first touch, which makes the button single-use.
     */
    boolean enabled;
    
    @SuppressWarnings("all")
    public Button(Body body, GameNode game) {
        super(body, game);
        // Undoes the global scale, e.g. GLOBALSCALE 2 gives a scale of 0.5.
        this.setScale(1.0f/game.GLOBALSCALE);
        this.reportContacts_ = BodyNode.BN_CONTACT_NONE;
        this.preferredParent_ = BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG;
        this.isTouchable_ = false;
        this.destroyAllFixturesFromBody( body );
        
        final CircleShape circle = new CircleShape();
        circle.setRadius(.25f);
        
        final FixtureDef buttonFixtureDef = new FixtureDef();
        buttonFixtureDef.shape = circle;
        buttonFixtureDef.isSensor = true;
        
        body.createFixture(buttonFixtureDef);
        this.enabled = true;
        
        final CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
        final CCSpriteFrame frame = cache.spriteFrameByName("button_press.png");
        
        this.setDisplayFrame(frame);
        
    }

    @Override
    public void setParameters(HashMap<String, String> parameters)
    {
        super.setParameters(parameters);

        this.buttonType_ = parameters.get("button_type");
        
        if( this.buttonType_.equals("gravity"))
        {
            String _tmp = parameters.get("gravity_x");
            // Float.valueOf throws on a null or malformed value, so both gravity_x and gravity_y
            // must be present and numeric.
            float _tmpX = Float.valueOf(_tmp);
            _tmp = parameters.get("gravity_y");
            float _tmpY = Float.valueOf(_tmp);

            this.gravity = CGPoint.ccp(_tmpX, _tmpY);
            // Anchoring the base at its top centre lets the lever, anchored at its bottom, rise
            // from just below the top edge.
            this.setAnchorPoint(CGPoint.ccp(0.5f, 1.0f));

            CCSpriteFrameCache cache;
            CCSpriteFrame frame;
            cache = CCSpriteFrameCache.sharedSpriteFrameCache();
            frame = cache.spriteFrameByName("button_press2.png");
            this.lever_ = CCSprite.sprite(frame);
            this.lever_.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
            this.lever_.setPosition(CGPoint.ccp(this.getContentSize().width/2, this.getContentSize().height-2));
            // z order -1 draws the lever behind the base sprite.
            this.addChild(this.lever_, -1);


            frame = cache.spriteFrameByName("button_press_glow.png");
            CCSprite _tmpSprite = CCSprite.sprite(frame);
            _tmpSprite.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
            _tmpSprite.setPosition(CGPoint.ccp(this.lever_.getContentSize().width/2, this.lever_.getContentSize().height/2));

            // pulse the glow forever
            CCSequence seq =CCSequence.actions(CCFadeOut.action(0.5f), CCFadeIn.action(0.5f));
            CCRepeatForever action = CCRepeatForever.action(seq);
            
            _tmpSprite.runAction(action);
            // The glow is a child of the lever, so it follows the lever when the lever moves.
            this.lever_.addChild(_tmpSprite, 1);
           
        }
        else
        if( this.buttonType_.equals("move_platform") || this.buttonType_.equals("object"))
        {

            final String _tmp = parameters.get("foregin_object_id");
            if(_tmp!=null) { this.foreginObjectId = Integer.valueOf(_tmp); }
            

            CCSpriteFrameCache cache;
            CCSpriteFrame frame;
            
            // World 3 shows a visible block with both gears placed inside its content area; other
            // worlds use an invisible frame with the gears offset either side of the origin.
            if(this.game_.worldNumber == 3)
            {
              cache = CCSpriteFrameCache.sharedSpriteFrameCache();
              frame = cache.spriteFrameByName("kloc.png");
              this.setDisplayFrame(frame);

                  frame = cache.spriteFrameByName("zebatka-02.png");
                  this.spiner1 = CCSprite.sprite(frame);
                  // Gears sit at fixed fractions of the content size, e.g. a 60x30 block puts
                  // spiner1 at (45, 20) and spiner2 at (20, 6).
                  this.spiner1.setPosition(CGPoint.ccp( (getContentSize().width * 3 / 4 ),(getContentSize().height * 2 / 3 )));

                  this.addChild(this.spiner1, 1);

                  frame = cache.spriteFrameByName("zebatka-01.png");
                  this.spiner2 = CCSprite.sprite(frame);
                  this.spiner2.setPosition(CGPoint.ccp( (getContentSize().width / 3 ),(getContentSize().height / 5 )));
                  this.addChild(this.spiner2, 1);
            }
            else
            {
              cache = CCSpriteFrameCache.sharedSpriteFrameCache();
              frame = cache.spriteFrameByName("invisible.png");
              this.setDisplayFrame(frame);

                      frame = cache.spriteFrameByName("zebata-02.png");
                      this.spiner1 = CCSprite.sprite(frame);
                      // Each gear is shifted by a third of its own width, spiner1 left and spiner2
                      // right.
                      this.spiner1.setPosition(CGPoint.ccp(-this.spiner1.getContentSize().width/3, 0));

                      this.addChild(this.spiner1, 1);

                      frame = cache.spriteFrameByName("zebata-01.png");
                      this.spiner2 = CCSprite.sprite(frame);
                      this.spiner2.setPosition(CGPoint.ccp(this.spiner2.getContentSize().width/3, 0));
                      this.addChild(this.spiner2, 1);

            }



            frame = cache.spriteFrameByName("dzwignia.png");
            this.lever_ = CCSprite.sprite(frame);
            this.lever_.setAnchorPoint(CGPoint.ccp(0.5f, 0.0f));
            this.lever_.setPosition(CGPoint.ccp(this.getContentSize().width/2, 0.0f));
            this.addChild(this.lever_, -1);

            // The lever starts tilted at -25 degrees; touching rotates it to +25, a 50-degree
            // swing.
            this.lever_.setRotation(-25.0f);
            
        }

    }

    
    @Override
    public void touchedByHero()
    {
        if( this.enabled)
        {

            if( this.buttonType_.equals("gravity"))
            {

                SimpleAudioEngine.sharedEngine().playEffect( "gravity_change.wav" );

                // gravityChangeRocks is called right after the new gravity is set.
                this.game_.world_.setGravity(new Vector2(this.gravity.x, this.gravity.y));
                this.game_.gravityChangeRocks();

                // Flip Lever Up Down
                final float _tmpHeight = this.lever_.getContentSize().height;
                // Moves the lever down by half its height over 0.5 s, e.g. 20 points for a
                // 40-point lever.
                this.lever_.runAction(CCMoveBy.action(0.5f, CGPoint.ccp(0.0f, -_tmpHeight/2.0f)));
            }
        
        // This check sits inside the enabled branch, so it too runs only on the first touch.
        if( this.buttonType_.equals("move_platform")  || this.buttonType_.equals("object"))
        {
        
            final World world = this.game_.world_;
        
            final Array<Body> bodies = new Array<Body>();
            // getBodies fills the array with every body in the world.
            world.getBodies(bodies);
        
            for(final Body body : bodies)
            {
                
                // Bodies without a node, such as a BonusNode waiting to respawn, are skipped; any
                // other user data is assumed to be a BodyNode.
                final Object userData = body.getUserData();
                
                if( userData != null )
                {
                    final BodyNode bodyNode = (BodyNode)userData;

                    // The loop stops at the first matching movingplatform or Spinner; a matching
                    // id on any other node type keeps the search going.
                    if( bodyNode.objectId_ == this.foreginObjectId)
                    {
                        if( bodyNode instanceof movingplatform)
                        {
                            movingplatform _tmp = (movingplatform)bodyNode;
                            _tmp.locked_ = false;
                            break;
                        }
                        else
                        {
                            if (bodyNode instanceof Spinner)
                            {
                              Spinner _tmp = (Spinner)bodyNode;
                              _tmp.locked_ = false;
                              break;
                            }
                        }
                    }
                }
            }
        
            // Rotates from the starting -25 degrees to +25, easing out.
            this.lever_.runAction(CCEaseSineOut.action(CCRotateTo.action(0.5f, 25.0f)));
            
            // spiner1 turns 90 degrees every 0.5 s, i.e. 180 degrees per second, forever.
            this.spiner1.runAction(CCRepeatForever.action(CCRotateBy.action(0.5f, 90.0f)));
            
            CCRepeatForever spinAction;
            // spiner2 turns the opposite way: 180 degrees per second in world 3 and 120 elsewhere.
            if( this.game_.worldNumber == 3)
            {
              spinAction = CCRepeatForever.action(CCRotateBy.action(0.5f, -90.0f));
            }
            else
            {
              spinAction = CCRepeatForever.action(CCRotateBy.action(0.5f, -60.0f));
            }
            
            this.spiner2.runAction(spinAction);

            }
        }
        
        // Reached on every touch, whatever the type, so a second touch does nothing.
        this.enabled = false;
    }
}
