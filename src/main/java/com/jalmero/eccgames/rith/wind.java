/*
 * Makes a static sensor body that pushes the hero with a fixed force and shows a wind particle
 * effect at its edge. update adds up frame time while the game is not paused and raises a flag
 * each time delayTime is reached. touchedByHero uses up that flag and applies forceDirect_ at the
 * hero body's center, so at most one push happens per delay period however often contacts come in.
 * setParameters reads the delay and force from level parameters, takes the platform size from a
 * four-vertex polygon fixture and places the particle system by the sign of the force's x
 * component.
 */
package com.jalmero.eccgames.rith;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.HashMap;

import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class wind extends BodyNode {

    /**
     * Seconds between pushes, 0.05 by default unless the delay parameter overrides it.
     */
    private float delayTime;
    private float delayDT_;
    private boolean triggered_;
    private Vector2 forceDirect_;
    /**
     * Raised by update and cleared by touchedByHero, so each raise allows exactly one push.
     */
    private boolean applayForce_;

    @SuppressWarnings("unchecked")
    public wind(Body body, GameNode game)
    {
        super(body, game);
        reportContacts_  = BodyNode.BN_CONTACT_NONE;
        preferredParent_ = BodyNode.BN_PREFERRED_PARENT_IGNORE;
        isTouchable_     = false;
        triggered_       = false;
        // A sensor reports overlap without a collision response, so the hero passes through the
        // area while being pushed.
        body.getFixtureList().get(0).setSensor(true);

        body_.setType(BodyDef.BodyType.StaticBody);
        delayTime = 0.05f;
        // Default push is 20 along positive x, used unless both force parameters are given.
        forceDirect_ = new Vector2(20,0);
    }

    @Override
    public void onEnterTransitionDidFinish() {
        super.onEnterTransitionDidFinish();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        schedule("update");
    }

    public void update(float dt) {
        // state 1 suspends the force timer
        if (game_.gameState_ != GameNode.kGameStatePaused) {
            // Example: with delay 0.05 and frames of 0.016 s, the fourth frame brings the total to
            // 0.064, raises the flag and resets the total to 0, dropping the 0.014 excess.
            delayDT_ += dt;
            if (delayDT_ >= delayTime) {
                applayForce_ = true;
                delayDT_ = 0;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setParameters(HashMap<String,String> pars) {
        super.setParameters(pars);
        String str = pars.get("delay");
        if (null != str) {
            delayTime = Float.parseFloat(str);
        }

        String forceStrX = pars.get("force_x");
        String forceStrY = pars.get("force_y");

        // Both components are required; if only one is given, the default force is kept.
        if (null != forceStrX && null != forceStrY) {
            forceDirect_ = new Vector2(Float.parseFloat(forceStrX), Float.parseFloat(forceStrY));
        }

        Fixture fixture = body_.getFixtureList().get(0);

        CGSize platformSize = CGSize.getZero();

        Shape.Type shapeType = fixture.getType();

        if (shapeType == Shape.Type.Polygon) {
            PolygonShape polygon = (PolygonShape)fixture.getShape();
            // Width comes from vertex 2's x and height from vertex 0's negated y, e.g. vertex 0 at
            // (0,-2) and vertex 2 at (5,0) give a 5 by 2 size; other shapes leave the size at
            // zero.
            if (polygon.getVertexCount() == 4) {
                Vector2 vertex = new Vector2();
                polygon.getVertex(2, vertex);
                platformSize.width = vertex.x;
                polygon.getVertex(0, vertex);
                platformSize.height = -vertex.y;
            } else Log.i("wind", String.format("LevelSVG: Platform with unsupported number of vertices: %d", polygon.getVertexCount()));
        } else Log.i("wind", "LevelSVG: Platform with unsupported shape type");

        CCQuadParticleSystem wind;
        if (game_.IPAD) wind = (CCQuadParticleSystem) CCQuadParticleSystem.particleWithFile("wind4.plist");
        else wind = (CCQuadParticleSystem) CCQuadParticleSystem.particleWithFile("wind4.plist");
        Vector2 pos = body_.getWorldCenter();
        // Positions are in meters and are scaled by the PTM ratio into points; the emitter sits
        // half the height below the body's world center, on the right edge and turned 180 degrees
        // for leftward force, and keeps its default position when x is 0.
        if (forceDirect_.x > 0)
            wind.setPosition(CGPoint.ccp(pos.x * GameConstants.kPhysicsPTMRatio, (pos.y - platformSize.height/2) * GameConstants.kPhysicsPTMRatio));
        if (forceDirect_.x < 0) {
            wind.setPosition(CGPoint.ccp((pos.x + platformSize.width) * GameConstants.kPhysicsPTMRatio, (pos.y-platformSize.height/2) * GameConstants.kPhysicsPTMRatio));
            wind.setAngle(180);
        }
        game_.particleBackground().addChild(wind, -10);
    }

    @Override
    public void touchedByHero() {
        super.touchedByHero();
        // Clearing the flag before pushing stops further contacts from pushing again until update
        // raises it.
        if (applayForce_) {
            applayForce_ = false;
            Body b = game_.hero_.body_;
            b.applyForce(forceDirect_, b.getWorldCenter(), true);
        }
    }

}
