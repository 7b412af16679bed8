/*
 * Sets up a physics platform's feel and look from level parameters. setParameters reads the
 * "platform" material name, tunes friction and restitution on the body's first fixture, and
 * measures the platform's pixel size from its four-vertex polygon. It then lays a row of 32-pixel
 * tiles across that width under a base sprite. touchedByHero uses the stored material name to cost
 * a life on spikes or to squash and stretch bubble kinds. It relies on platformType_ and
 * baseSprite, which setParameters assigns only when a "platform" parameter is present.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.HashMap;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGSize;

public class PlatformNode extends BodyNode
{
	/**
	 * The two edge tiles, kept as fields so both can be mirrored together once the row is built.
	 */
	CCSprite begin_;
	CCSprite end_;
	public PlatformNode(Body body, GameNode game)
	{
		super(body, game);
	}
	public void setParameters(HashMap<String, String> params)
	{	
		super.setParameters(params);
		
		String platform = params.get("platform");
		// Without a "platform" key nothing below runs. A name that matches no branch keeps the
		// fixture's existing friction and restitution but still looks up sprite frames built from
		// that name.
		if (platform != null) {
			CGSize size = CGSize.zero();
			
			// Only the first fixture is tuned and measured, so the body needs at least one.
			Fixture fixture = body_.getFixtureList().get(0);
				
			// friction and restitution depend on the platform material
			if (platform.equals("grass")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(0.5f);
				
			} else if (platform.equals("sand")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(0.1f);
				
			} else if (platform.equals("bubble")) {
				fixture.setFriction(0.7f);
				// Restitution above 1 sends the body off faster than it arrived, so bubble kinds
				// bounce higher on each hit.
				fixture.setRestitution(1.1f);
			}
			
			else if (platform.equals("winter")) {
				fixture.setFriction(0.5f);
				fixture.setRestitution(0.5f);
				
			} else if (platform.equals("snow")) {
				fixture.setFriction(0.5f);
				fixture.setRestitution(0.1f);
				
			} else if (platform.equals("snowbubble")) {
				fixture.setFriction(0.5f);
				fixture.setRestitution(1.1f);
				
			} else if (platform.equals("ice")) {
				// Friction this close to zero lets bodies slide almost freely.
				fixture.setFriction(0.03f);
				fixture.setRestitution(0.3f);
				
			} 
			else if (platform.equals("star_normal")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(0.5f);
				
			} else if (platform.equals("star_hard")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(0.1f);
				
			} else if (platform.equals("star_bubble")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(1.1f);
				
			} else if (platform.equals("spikes")) {
				fixture.setFriction(0.5f);
				fixture.setRestitution(0.1f);
				
			} else if (platform.equals("snow_wood")) {
				fixture.setFriction(0.5f);
				fixture.setRestitution(0.1f);
			}
			
			else if (platform.equals("sucha")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(0.5f);
				
			} else if (platform.equals("skala")) {
				fixture.setFriction(0.7f);
				fixture.setRestitution(0.5f);
			}
			
			// determine platform size from vertices 2 (width) and 0 (height)
			Shape.Type shapeType = fixture.getType();
			if (shapeType == Shape.Type.Polygon) {
				PolygonShape polygon = (PolygonShape)fixture.getShape();
				if (polygon.getVertexCount() == 4) {
					Vector2 vertex = new Vector2();
					polygon.getVertex(2, vertex);
					// Width comes from vertex 2's x and height from vertex 0's negated y, both
					// converted from metres to pixels. For example, x = 3 gives width 3 ×
					// kPhysicsPTMRatio. Any other shape or vertex count leaves size at zero, which
					// gives zero tiles with the begin and end sprites both at x = 0.
					size.width = vertex.x * GameConstants.kPhysicsPTMRatio;
					polygon.getVertex(0, vertex);
					size.height = -vertex.y * GameConstants.kPhysicsPTMRatio;
				} else {
					ccMacros.CCLOG("PlatformNode", String.format("LevelSVG: Platform with unsupported number of vertices: %d", polygon.getVertexCount()));
				}
			} else {
				ccMacros.CCLOG("PlatformNode", "LevelSVG: Platform with unsupported shape type");
			}

			boolean flipped = false;
			String beginTexture;
			String endTexture;			
			// On a coin flip the texture-4 piece goes on the left and texture-1 on the right, and
			// both are mirrored at the end.
			if ((Libc.rand()%2) > 0) {
				beginTexture = platform + "1.png";
				endTexture	= platform + "4.png";
			} else {
				flipped = true;
				beginTexture = platform + "4.png";
				endTexture	= platform + "1.png";
			}		
			String centerTexture1	= platform + "2.png";
			String centerTexture2	= platform + "3.png";
			
			platformType_ = platform;

			// base sprite
			baseSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("empty.png"));
			// The tiles are placed symmetrically around this sprite, which sits at the platform's
			// horizontal middle.
			baseSprite.setPosition(size.width / 2.0f, -15.0f);
			addChild(baseSprite, 1);
					
			// number of 32-pixel tiles across the platform
			int tileSize = 32;
			// The cast truncates, so a 150-pixel width gives 4 tiles. Trace for width 160:
			// tileCount 5 is odd, so begin = 16 and bigger = 0. begin_ goes to −80, the loop runs
			// i = −2..1 giving centres −48, −16, 16, 48, and end_ goes to 80. Trace for width 128:
			// begin = 0 and bigger = 1. begin_ goes to −64, centres are −32, 0, 32, and end_ goes
			// to 64.
			int tileCount = (int)size.width / tileSize;
			int begin = 0;
			int bigger = 1;
			if (tileCount % 2 == 1)
			{
				begin = tileSize / 2;					
				bigger = 0;
			} 		
			// begin
			begin_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(beginTexture));
			// On IPAD every tile is drawn at half its current scale.
			if (game_.IPAD) {
				begin_.setScale(begin_.getScale() / 2);
			}
			begin_.setPosition(-(tileCount/2) * tileSize - begin, 0);
			baseSprite.addChild(begin_, 1);
					
			// center parts				
			for (int i = -tileCount/2; i < tileCount/2 - bigger; ++i)
			{
				CCSprite centerSprite;
				if ((Libc.rand()%2) > 0) {
					centerSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(centerTexture1));
				} else {
					centerSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(centerTexture2));
				}
				if (game_.IPAD) {
					centerSprite.setScale(centerSprite.getScale() / 2);
				}
				if ((Libc.rand()%2) > 0) {
					// Random horizontal mirroring varies the look of neighbouring centre tiles.
					centerSprite.setScaleX(centerSprite.getScaleX() * -1);					
				}
				centerSprite.setPosition( i * tileSize + tileSize  - begin, 0);
				baseSprite.addChild(centerSprite, 1);
			}
					
			// end
			end_ = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(endTexture));
			if (game_.IPAD) {
				end_.setScale(end_.getScale() / 2);
			}
			end_.setPosition( (tileCount/2) * tileSize + begin, 0);
			baseSprite.addChild(end_, 1);
					
			// Mirroring is applied only after both edge sprites exist and are placed.
			if (flipped) {
				begin_.setScaleX(begin_.getScaleX() * -1);
				end_.setScaleX(end_.getScaleX() * -1);
			}
		}
	}
	public void touchedByHero() {
		super.touchedByHero();
		// Every touch on spikes plays the injury sound and removes one life.
		if (platformType_.equals("spikes")) { 
			SimpleAudioEngine.sharedEngine().playEffect("player_injury_04.wav");
			game_.increaseLife(-1);
		}
		if (platformType_.equals("bubble") || platformType_.equals("snowbubble") || platformType_.equals("star_bubble"))
		{
			// Scaling baseSprite moves all its tiles together. The five steps alternate wide and
			// tall over 0.06+0.07+0.09+0.1+0.12 = 0.44 seconds and settle back at scale 1.
			baseSprite.runAction( CCSequence.actions(
				CCScaleTo.action(0.06f, 1.2f, 0.8f),
				CCScaleTo.action(0.07f, 0.85f, 1.15f),
				CCScaleTo.action(0.09f, 1.1f, 0.9f),
				CCScaleTo.action(0.1f, 0.95f, 1.05f),
				CCScaleTo.action(0.12f, 1.0f, 1.0f)));
		}
	}
}
