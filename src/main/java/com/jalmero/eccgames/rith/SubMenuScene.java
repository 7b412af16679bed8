/*
 * Runs the world-select screen, where planets on a horizontal strip are slid by swipes or arrow
 * buttons, and a centred, unlocked planet is opened as a LevelsMenuScene. The constructor loads
 * sprite frames, builds the back and arrow buttons, sums the lollipop total and reads the
 * unlocked-world index. setSceneNumber must then be called: it runs initMenu, which builds the
 * planet strip, background tiles and page dots and schedules update. Touch handlers store drag
 * deltas in difx, which update applies each frame. moveToSpecificItem is the single path that
 * centres a planet and also refreshes the title, dots, arrows and unlock state.
 */
package com.jalmero.eccgames.rith;

import android.content.Context;
import android.view.MotionEvent;

import com.velteno.rollinthehole.android.row.R;
import com.jalmero.eccgames.rith.audio.SimpleAudioEngine;

import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.ease.CCEaseSineOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Layer holding the world-select UI; it is the back-button callback target as well as the touch
 * delegate.
 */
public class SubMenuScene extends CCLayer implements SystemBackButtonCallback {
    /**
     * True when the last release landed within 80 units of where the touch began, so
     * ccTouchesEnded treats it as a tap rather than a drag.
     */
    boolean backgroundLite, selectItem;
    /**
     * GL-space point that a release's horizontal swipe distance is measured from; ccTouchesMoved
     * refreshes it at most once per 0.2 s window.
     */
    CGPoint lastSwipe;
    /**
     * Press point in raw view coordinates; it is compared with the release point before either is
     * converted to GL space.
     */
    CGPoint selectPointStart;
    /**
     * Index of the centred strip entry, from 0 to MAXSCENE inclusive; MAXSCENE itself is the "new
     * levels" entry, not a playable world.
     */
    int sceneNumber, oldSeceneNumber;
    /**
     * Parent of the page dots; its children alternate off and on sprites, so the on dot for entry
     * k sits at child index k * 2 + 1.
     */
    CCNode sceneIndicator;
    /**
     * Horizontal drag delta from the latest move event; update applies it to the strip once and
     * then zeroes it.
     */
    float difx;
    CCMenuItemSprite itemLeft, itemRight;
    /**
     * Sprite sheet node that parents the page dots.
     */
    CCSpriteSheet buttonsTextureNode;
    /**
     * Lollipop total over all worlds, compared against the unlock cost of 40 per world index.
     */
    int starsCount;
    /**
     * Sprite used as the container of the planet strip; its children, in insertion order, are
     * strip entries 0 to MAXSCENE, and that order is what moveToSpecificItem, callSceneChange and
     * update index into. The constructor's local of the same name is a different object (the
     * button menu).
     */
    CCSprite menu;
    /**
     * One lock overlay per playable world; an entry is set only for worlds that were locked when
     * initMenu ran, so the others stay null.
     */
    CCSprite buttonLock[] = new CCSprite[MAXSCENE];

    /**
     * Sprite whose children are the full-screen background tiles, four per strip entry in entry
     * order, faded by update.
     */
    CCNode backgroundBatch;

    static final int GIFT_SCENE_OFFSET = 0;
    static final boolean GIFT_PLANET_OPEN = false;
    /**
     * Count of playable worlds and also the index of the trailing "more" entry, so the strip holds
     * MAXSCENE + 1 entries.
     */
    static final int MAXSCENE = 3;


    /**
     * Highest world index the player may enter; a world is locked while its index is greater than
     * this value.
     */
    int worldUnlock_;
    /**
     * Set while a slide to a planet has just started; blocks the arrow buttons until
     * setMovingToScene clears it 0.6 s later.
     */
    boolean movingToScene_;
    /**
     * Seconds since lastSwipe was last refreshed, accumulated by update.
     */
    float lastSwipeTime;

    /**
     * planetLabel shows the centred world's name; both labels start fully transparent.
     */
    CCBitmapFontAtlas planetLabel, starsLabel;
    CCSprite starsLabelStar;

    /**
     * Loads HD or standard sprite frames and fonts, builds the back and arrow buttons and the
     * lollipop total label, and reads the unlock state. The planet strip is not built here;
     * setSceneNumber does that.
     */
    public SubMenuScene() {
        this.setIsTouchEnabled(true);

        CGSize s = CCDirector.sharedDirector().winSize();
        final ccColor3B col = ccColor3B.ccc3(150, 150, 150);
        String fontFile = "akadylan32.fnt";
        int multHd = 1;

        // In HD mode the frame sheets and font switch to their -hd files and every pixel offset is
        // doubled through multHd.
        if (MenuScene.versionHDCheck()) {
            CCTextureCache.sharedTextureCache().removeTexture("main_menu_background-hd.png");
            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("background-hd.plist");
            // The background container is built from the cloud_empty frame and serves only as a
            // parent for the tiles that initMenu adds.
            backgroundBatch = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cloud_empty.png"));

            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons-hd.plist");

            fontFile = "akadylan32-hd.fnt";

            multHd = 2;
        } else {
            CCTextureCache.sharedTextureCache().removeTexture("main_menu_background.png");
            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("background.plist");
            backgroundBatch = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cloud_empty.png"));

            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons.plist");
        }

        addChild(backgroundBatch);

        CCSpriteFrame SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("back.png");
        CCSprite itemSpr = CCSprite.sprite(SpriteFrame);
        CCSprite itemSprPrest = CCSprite.sprite(SpriteFrame);

        // The pressed-state copy of each button is tinted grey (150, 150, 150), which is the only
        // visual feedback for a press.
        itemSprPrest.setColor(col);
        CCMenuItemSprite item = CCMenuItemSprite.item(itemSpr, itemSprPrest, this, "backCallback");

        SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-prev.png");
        CCSprite backSprite = CCSprite.sprite(SpriteFrame);
        CCSprite backSpriteSel = CCSprite.sprite(SpriteFrame);
        backSpriteSel.setColor(col);
        itemLeft = CCMenuItemSprite.item(backSprite, backSpriteSel, this, "prevCall");

        SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("btn-next.png");
        CCSprite backSprite2 = CCSprite.sprite(SpriteFrame);
        CCSprite backSprite2Sel = CCSprite.sprite(SpriteFrame);
        backSprite2Sel.setColor(col);
        itemRight = CCMenuItemSprite.item(backSprite2, backSprite2Sel, this, "nextCall");

        // All three buttons share one menu placed at the origin, so the positions set below are in
        // screen coordinates.
        CCMenu menu = CCMenu.menu(itemLeft, itemRight, item);

        menu.setPosition(CGPoint.ccp(0.0f, 0.0f));
        addChild(menu, 20);

        item.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        // The back button is anchored at its lower-left corner, 1% of the width from the left edge
        // and 11% of the width below the top edge.
        item.setPosition(CGPoint.ccp(s.width * 0.01f, s.height - s.width * 0.11f));

        // The arrows sit at 1/11 and 10/11 of the screen width, 40 units (80 in HD) above the
        // bottom, inside the strip that touch handlers ignore.
        itemRight.setPosition(CGPoint.ccp((10 * s.width / 11), 40 * multHd));
        itemLeft.setPosition(CGPoint.ccp((s.width / 11), 40 * multHd));

        planetLabel = CCBitmapFontAtlas.bitmapFontAtlas(" ", fontFile);
        planetLabel.setPosition(CGPoint.ccp(s.width / 2, s.height - 60 * multHd));
        planetLabel.setOpacity(0);
        addChild(planetLabel, 50);


        starsLabel = CCBitmapFontAtlas.bitmapFontAtlas(" ", fontFile);
        starsLabel.setScale(0.68f);
        starsLabel.setPosition(CGPoint.ccp(s.width / 2 - 16 * multHd, 50 * multHd));
        starsLabel.setOpacity(0);
        addChild(starsLabel, 50);

        SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("lollipopsTotal.png");
        starsLabelStar = CCSprite.sprite(SpriteFrame);

        addChild(starsLabelStar, 50);
        starsLabelStar.setOpacity(0);
        starsLabelStar.setPosition(CGPoint.ccp(s.width / 2 + 50 * multHd, 50 * multHd));

        starsCount = 0;
        // Sums LevelsMenuScene.loadPlist(20 + i + 1, -1) for i = 0 to 2, that is for keys 21, 22
        // and 23, giving the lollipop total used for unlocking.
        for (int i = 0; i < MAXSCENE; ++i) {
            int count = LevelsMenuScene.loadPlist(20 + i + 1, -1);
            starsCount += count;
        }

        Context contextApp = CCDirector.sharedDirector().getActivity();

        // Appends ": %d" to the localized TOTAL text and formats the summed count into it.
        String totalText = String.format(contextApp.getText(R.string.TOTAL).toString() + ": %d", starsCount);

        CCBitmapFontAtlas stars = CCBitmapFontAtlas.bitmapFontAtlas(totalText, fontFile);
        stars.setScale(0.59f);
        addChild(stars, 50);

        int itmNum = 0;
        // Tightens the letter spacing the way setNewTextPadding does, shifting glyph k left by 5 *
        // multHd * k, but without re-centring the label afterwards.
        for (CCNode glyph : stars.getChildren()) {
            glyph.setPosition(CGPoint.ccp(glyph.getPosition().x - 5 * multHd * itmNum, glyph.getPosition().y));
            itmNum++;
        }

        SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("lollipopsTotal.png");
        CCSprite lollipopsThis = CCSprite.sprite(SpriteFrame);

        addChild(lollipopsThis, 50);
        lollipopsThis.setPosition(CGPoint.ccp(s.width / 2 + 70 * multHd, 50 * multHd));

        stars.setPosition(CGPoint.ccp(s.width / 2, 50 * multHd));

        // The unlock state is read with arguments (-1, 0), the same pair that checkUnlockWorld
        // writes back through saveData.
        worldUnlock_ = LevelsMenuScene.loadPlist(-1, 0);

        movingToScene_ = false;
        lastSwipeTime = 0.0f;
    }

    /**
     * Wraps a new layer in a scene; the planet strip and the update schedule exist only once
     * setSceneNumber has been called on that layer.
     */
    public static CCScene scene() {
        CCScene scene = CCScene.node();
        SubMenuScene layer = new SubMenuScene();
        scene.addChild(layer);
        return scene;
    }

    /**
     * Moves one entry right unless already on the last entry or inside the 0.6 s window after a
     * previous move; the click sound plays either way.
     */
    public void nextCall(Object sender) {
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");

        if (sceneNumber < MAXSCENE && !movingToScene_) {
            SimpleAudioEngine.sharedEngine().playEffect("menu_map_change_v1.wav");
            moveToSpecificItem(sceneNumber + 1);
        }
    }

    /**
     * Moves one entry left under the same conditions as nextCall.
     */
    public void prevCall(Object sender) {
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");

        if (sceneNumber > 0 && !movingToScene_) {
            SimpleAudioEngine.sharedEngine().playEffect("menu_map_change_v1.wav");
            moveToSpecificItem(sceneNumber - 1);
        }
    }

    public void backCallback(Object sender) {
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");

        CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene
                .scene()));
    }

    /**
     * Caps the number at MAXSCENE and builds the strip. Negative values reach moveToSpecificItem
     * inside initMenu, which clamps them to 0 before showPlanetInfo reads the field.
     */
    public void setSceneNumber(int number) {
        sceneNumber = (number > MAXSCENE) ? MAXSCENE : number;

        initMenu();
        showPlanetInfo(sceneNumber);
    }

    /**
     * Builds the planet strip, its background tiles and the page dots, centres entry sceneNumber
     * and starts the per-frame update. Children are appended on every call, and update's tile
     * indexing assumes backgroundBatch holds exactly one set of tiles, four per entry.
     */
    public void initMenu() {
        float multHd = 1;

        CGSize size = CCDirector.sharedDirector().winSize();

        if (MenuScene.versionHDCheck()) {
            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons-hd.plist");
            buttonsTextureNode = CCSpriteSheet.spriteSheet("menu_buttons-hd.png");
        } else {
            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("menu_buttons.plist");
            buttonsTextureNode = CCSpriteSheet.spriteSheet("menu_buttons.png");
        }

        addChild(buttonsTextureNode, 1);

        menu = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cloud_empty.png"));

        if (MenuScene.versionHDCheck()) {
            multHd = 2.0f;
        }

        // The dot container sits centred horizontally, 20 units (40 in HD) above the bottom of the
        // screen.
        sceneIndicator = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cloud_empty.png"));
        sceneIndicator.setPosition(CGPoint.ccp(size.width / 2, 20 * multHd));
        buttonsTextureNode.addChild(sceneIndicator, 50);

        // Entries 0 to 2 are the playable planets; entry 3 (MAXSCENE) uses the "planet_more" frame
        // and gets a "new levels" caption instead of a lock.
        for (int planetFor = 0; planetFor < 4; planetFor++) {
            CCSpriteFrame SpriteFrame;

            if (planetFor == MAXSCENE) {
                SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                        .spriteFrameByName("planet_more.png");
            } else {
                SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                        .spriteFrameByName(String.format("planet%d.png", planetFor + 1));
            }

            CCSprite bottomButtonNormal = CCSprite.sprite(SpriteFrame);

            // The planet itself turns 180 degrees clockwise every 25 s; children that must stay
            // upright counter-rotate at the same rate.
            bottomButtonNormal.runAction(CCRepeatForever.action(CCRotateBy.action(25.0f, -180)));

            SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                    .spriteFrameByName("cloud_empty.png");

            // Front cloud layer, later added above the planet at z 2, turning counter-clockwise
            // every 13 s so the clouds drift against the planet's spin.
            CCSprite bottomButtonGlow = CCSprite.sprite(SpriteFrame);

            // Entries 0, 1 and 3 get frames cloud5 to cloud8 in the front layer, while entry 2
            // gets its own b001 to b008 set.
            if (planetFor <= 1 || planetFor > 2) {
                for (int ik = 0; ik < 4; ++ik) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName(String.format("cloud%d.png", 4 + ik + 1));

                    CCSprite cloudsThis = CCSprite.sprite(SpriteFrame);

                    if (ik == 0)
                        cloudsThis.setPosition(CGPoint.ccp(124 * multHd, 70 * multHd));

                    if (ik == 1)
                        cloudsThis.setPosition(CGPoint.ccp(-70 * multHd, 136 * multHd));
                    if (ik == 2)
                        cloudsThis.setPosition(CGPoint.ccp(-40 * multHd, -120 * multHd));
                    if (ik == 3)
                        cloudsThis.setPosition(CGPoint.ccp(75 * multHd, -130 * multHd));

                    bottomButtonGlow.addChild(cloudsThis, 1);
                }
            }

            if (planetFor == 2) {
                for (int ik = 0; ik < 8; ++ik) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName(String.format("b00%d.png", ik + 1));

                    CCSprite cloudsThis = CCSprite.sprite(SpriteFrame);

                    if (ik == 0)
                        cloudsThis.setPosition(CGPoint.ccp(0 * multHd, -120 * multHd));

                    if (ik == 1)
                        cloudsThis.setPosition(CGPoint.ccp(-100 * multHd, 0 * multHd));
                    if (ik == 2)
                        cloudsThis.setPosition(CGPoint.ccp(-104 * multHd, -80 * multHd));
                    if (ik == 3)
                        cloudsThis.setPosition(CGPoint.ccp(0 * multHd, 120 * multHd));
                    if (ik == 4)
                        cloudsThis.setPosition(CGPoint.ccp(120 * multHd, 40 * multHd));

                    if (ik == 5)
                        cloudsThis.setPosition(CGPoint.ccp(-100 * multHd, 100 * multHd));

                    if (ik == 6)
                        cloudsThis.setPosition(CGPoint.ccp(110 * multHd, -40 * multHd));

                    if (ik == 7)
                        cloudsThis.setPosition(CGPoint.ccp(10 * multHd, 120 * multHd));


                    bottomButtonGlow.addChild(cloudsThis, 1);
                }
            }

            if (planetFor == -1) {
                for (int ik = 0; ik < 8; ++ik) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName(String.format("element0%d.png", ik + 1));

                    CCSprite cloudsThis = CCSprite.sprite(SpriteFrame);

                    if (ik == 0)
                        cloudsThis.setPosition(CGPoint.ccp(0 * multHd, -120 * multHd));

                    if (ik == 1)
                        cloudsThis.setPosition(CGPoint.ccp(-100 * multHd, 0 * multHd));
                    if (ik == 2) {
                        cloudsThis.setPosition(CGPoint.ccp(-104 * multHd, -80 * multHd));
                        cloudsThis.setRotation(-90);
                    }
                    if (ik == 3) {
                        cloudsThis.setPosition(CGPoint.ccp(100 * multHd, -100 * multHd));
                    }
                    if (ik == 4)
                        cloudsThis.setPosition(CGPoint.ccp(120 * multHd, 40 * multHd));

                    if (ik == 5)
                        cloudsThis.setPosition(CGPoint.ccp(-100 * multHd, 100 * multHd));

                    if (ik == 6) {
                        cloudsThis.setPosition(CGPoint.ccp(110 * multHd, -40 * multHd));
                        cloudsThis.setRotation(-40);
                    }
                    if (ik == 7)
                        cloudsThis.setPosition(CGPoint.ccp(0 * multHd, 120 * multHd));


                    bottomButtonGlow.addChild(cloudsThis, 1);
                }
            }

            // Centring each layer in the planet's content box makes the cloud offsets above
            // relative to the planet's centre.
            bottomButtonGlow.setPosition(CGPoint.ccp(
                    bottomButtonNormal.getContentSize().width / 2,
                    bottomButtonNormal.getContentSize().height / 2));

            // A random start angle keeps the cloud layers of different planets from lining up.
            bottomButtonGlow.setRotation(Libc.rand() % 360);

            bottomButtonNormal.addChild(bottomButtonGlow, 2);

            bottomButtonGlow.runAction(CCRepeatForever.action(CCRotateBy.action(13.0f, 180)));


            // Back cloud layer, added behind the planet at z -1 and turning every 16 s; entries 0,
            // 1 and 3 use cloud1 to cloud4, entry 2 uses a001 to a006.
            bottomButtonGlow = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cloud_empty.png"));

            if (planetFor <= 1 || planetFor > 2) {
                for (int ik = 0; ik < 4; ++ik) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName(String.format("cloud%d.png", ik + 1));

                    CCSprite cloudsThis = CCSprite.sprite(SpriteFrame);

                    if (ik == 0)
                        cloudsThis.setPosition(CGPoint.ccp(-130 * multHd, -77 * multHd));

                    if (ik == 2)
                        cloudsThis.setPosition(CGPoint.ccp(-80 * multHd, 95 * multHd));

                    if (ik == 1)
                        cloudsThis.setPosition(CGPoint.ccp(104 * multHd, -80 * multHd));

                    if (ik == 3)
                        cloudsThis.setPosition(CGPoint.ccp(130 * multHd, 20 * multHd));


                    bottomButtonGlow.addChild(cloudsThis, 2);
                }
            }

            if (planetFor == 2) {
                for (int ik = 0; ik < 6; ++ik) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName(String.format("a00%d.png", ik + 1));

                    CCSprite cloudsThis = CCSprite.sprite(SpriteFrame);

                    if (ik == 0)
                        cloudsThis.setPosition(CGPoint.ccp(-100 * multHd, -57 * multHd));

                    if (ik == 2)
                        cloudsThis.setPosition(CGPoint.ccp(-80 * multHd, 95 * multHd));

                    if (ik == 1)
                        cloudsThis.setPosition(CGPoint.ccp(104 * multHd, -80 * multHd));

                    if (ik == 3)
                        cloudsThis.setPosition(CGPoint.ccp(130 * multHd, 20 * multHd));

                    if (ik == 4)
                        cloudsThis.setPosition(CGPoint.ccp(104 * multHd, 80 * multHd));

                    if (ik == 5)
                        cloudsThis.setPosition(CGPoint.ccp(-130 * multHd, 20 * multHd));


                    bottomButtonGlow.addChild(cloudsThis, 1);
                }
            }

            if (planetFor == -1) {
                for (int ik = 0; ik < 8; ++ik) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName(String.format("element0%d.png", ik + 1));

                    CCSprite cloudsThis = CCSprite.sprite(SpriteFrame);

                    if (ik == 0)
                        cloudsThis.setPosition(CGPoint.ccp(-100 * multHd, -57 * multHd));

                    if (ik == 2)
                        cloudsThis.setPosition(CGPoint.ccp(-80 * multHd, 95 * multHd));

                    if (ik == 1)
                        cloudsThis.setPosition(CGPoint.ccp(104 * multHd, -80 * multHd));

                    if (ik == 3)
                        cloudsThis.setPosition(CGPoint.ccp(130 * multHd, 20 * multHd));

                    if (ik == 4)
                        cloudsThis.setPosition(CGPoint.ccp(104 * multHd, 80 * multHd));

                    if (ik == 5)
                        cloudsThis.setPosition(CGPoint.ccp(-130 * multHd, 20 * multHd));

                    if (ik == 6)
                        cloudsThis.setPosition(CGPoint.ccp(110 * multHd, -40 * multHd));
                    if (ik == 7)
                        cloudsThis.setPosition(CGPoint.ccp(100 * multHd, -100 * multHd));


                    bottomButtonGlow.addChild(cloudsThis, 1);
                }
            }

            bottomButtonGlow.setPosition(CGPoint.ccp(
                    bottomButtonNormal.getContentSize().width / 2,
                    bottomButtonNormal.getContentSize().height / 2));

            bottomButtonGlow.setRotation(Libc.rand() % 360);

            bottomButtonNormal.addChild(bottomButtonGlow, -1);

            bottomButtonGlow.runAction(CCRepeatForever.action(CCRotateBy.action(16.0f, 180)));


            // Locked world: lock sprite with the number of lollipops needed to unlock it
            if (worldUnlock_ < planetFor) {
                // Only playable worlds get a lock, so entry MAXSCENE stays outside the three-slot
                // buttonLock array.
                if (planetFor < MAXSCENE) {
                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName("unlock_world.png");

                    buttonLock[planetFor] = CCSprite.sprite(SpriteFrame);

                    buttonLock[planetFor].setPosition(CGPoint.ccp(bottomButtonNormal.getContentSize().width / 2, bottomButtonNormal.getContentSize().height / 2));
                    bottomButtonNormal.addChild(buttonLock[planetFor], 10);


                    // Turning 180 degrees every 25 s cancels the parent planet's -180 degrees
                    // every 25 s, so the lock and its text hold still on screen while the planet
                    // spins.
                    buttonLock[planetFor].runAction(CCRepeatForever.action(CCRotateBy.action(25.0f, 180)));

                    buttonLock[planetFor].setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));

                    String fontBig = "akadylan32.fnt";

                    if (MenuScene.versionHDCheck()) {
                        fontBig = "akadylan32-hd.fnt";
                    }

                    CCNode comming = CCNode.node();
                    comming.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
                    // The caption node sits at the lock's horizontal centre, two fifths of the
                    // lock's height up.
                    comming.setPosition(CGPoint.ccp(buttonLock[planetFor].getContentSize().width / 2, buttonLock[planetFor].getContentSize().height * 2 / 5));
                    buttonLock[planetFor].addChild(comming, 1);

                    // Unlock cost is 40 lollipops per world index, the same formula
                    // checkUnlockWorld checks: world 1 needs 40 and world 2 needs 80.
                    String numToUnlock = String.format("  %d", planetFor * 40);

                    Context contextApp = CCDirector.sharedDirector().getActivity();

                    CCBitmapFontAtlas book = CCBitmapFontAtlas.bitmapFontAtlas(contextApp.getText(R.string.COLLECT), fontBig);
                    CCBitmapFontAtlas number = CCBitmapFontAtlas.bitmapFontAtlas(numToUnlock, fontBig);
                    CCBitmapFontAtlas toUnlock = CCBitmapFontAtlas.bitmapFontAtlas(contextApp.getText(R.string.TO_UNLOCK), fontBig);

                    SpriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache()
                            .spriteFrameByName("lollipopsTotal.png");

                    CCSprite icecream = CCSprite.sprite(SpriteFrame);

                    icecream.setPosition(CGPoint.ccp(icecream.getContentSize().width / 2, 0));


                    number.setScale(0.5f);
                    // Three half-scale lines are stacked around the caption centre: COLLECT above,
                    // the cost in the middle shifted left by half its scaled width, TO_UNLOCK
                    // below, with the lollipop icon placed to the right of centre.
                    number.setPosition(CGPoint.ccp(-number.getContentSize().width / 2 * number.getScale(), 0));

                    book.setScale(0.5f);
                    book.setPosition(CGPoint.ccp(0, book.getContentSize().height * book.getScaleX()));

                    toUnlock.setScale(0.5f);
                    toUnlock.setPosition(CGPoint.ccp(0, -toUnlock.getContentSize().height * toUnlock.getScaleX()));

                    setNewTextPadding(book);
                    setNewTextPadding(number);
                    setNewTextPadding(toUnlock);

                    comming.addChild(icecream, 1);
                    comming.addChild(book, 1);
                    comming.addChild(number, 1);
                    comming.addChild(toUnlock, 1);
                }
            }

            menu.addChild(bottomButtonNormal);


            // The "more" entry gets a two-line caption on a node that counter-rotates like the
            // lock, so the text stays upright.
            if (planetFor == MAXSCENE) {
                String fontBig = "akadylan32.fnt";

                if (MenuScene.versionHDCheck()) {
                    fontBig = "akadylan32-hd.fnt";
                }

                CCNode comming = CCNode.node();
                comming.setPosition(CGPoint.ccp(bottomButtonNormal.getContentSize().width / 2, bottomButtonNormal.getContentSize().height / 2));
                bottomButtonNormal.addChild(comming, 1);

                comming.runAction(CCRepeatForever.action(CCRotateBy.action(25.0f, 180)));

                Context contextApp = CCDirector.sharedDirector().getActivity();
                CCBitmapFontAtlas comingSoon = CCBitmapFontAtlas.bitmapFontAtlas(contextApp.getText(R.string.NEW_LEVELS), fontBig);
                CCBitmapFontAtlas soon = CCBitmapFontAtlas.bitmapFontAtlas(contextApp.getText(R.string.COMING_SOON), fontBig);

                comingSoon.setScale(0.7f);
                soon.setScale(0.7f);

                // The two lines sit half of the first line's scaled height above and below the
                // planet's centre.
                comingSoon.setPosition(CGPoint.ccp(0, comingSoon.getContentSize().height / 2 * comingSoon.getScaleX()));
                soon.setPosition(CGPoint.ccp(0, -comingSoon.getContentSize().height / 2 * comingSoon.getScaleX()));

                setNewTextPadding(comingSoon);
                setNewTextPadding(soon);

                comming.addChild(comingSoon, 1);
                comming.addChild(soon, 1);
            }

            // Adds four copies of this entry's background image, one per screen quadrant, mirrored
            // so the copies meet edge to edge.
            for (int i = 0; i < 4; i++) {
                CCSpriteFrame backgroundFrame;
                CCSprite background;

                if (planetFor == MAXSCENE) {
                    backgroundFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("planeta_more.png");
                    background = CCSprite.sprite(backgroundFrame);
                } else {
                    backgroundFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("planeta_tlo%d.png", planetFor + 1));
                    background = CCSprite.sprite(backgroundFrame);
                }

                // Tile 0 is flipped vertically, tile 1 both ways, tile 3 horizontally and tile 2
                // not at all, which mirrors the image around the screen centre.
                if (i == 3) {
                    background.setScaleX(-1.0f);
                } else if (i == 0) {
                    background.setScaleY(-1.0f);
                } else if (i == 1) {
                    background.setScaleY(-1.0f);
                    background.setScaleX(-1.0f);
                }

                // Tile i goes to quadrant (i % 2, floor(i / 2)): tile 0 at (w/4, h/4), 1 at (3w/4,
                // h/4), 2 at (w/4, 3h/4), 3 at (3w/4, 3h/4). The slow-device variant shifts the
                // right column half a unit left.
                if (MenuScene.versionSlowCheck())
                    background.setPosition(CGPoint.ccp((size.width * (i % 2)) / 2 + size.width / 4 - (i % 2) / 2.0f, (size.height * Libc.floor(i / 2.0f)) / 2 + size.height / 4));
                else
                    background.setPosition(CGPoint.ccp((size.width * (i % 2)) / 2 + size.width / 4, (size.height * Libc.floor(i / 2.0f)) / 2 + size.height / 4));


                // Tiles of entries 0 and 1 start opaque and the rest transparent; update then
                // fades tiles toward the current entry.
                if (planetFor > 1)
                    background.setOpacity(0);

                // In HD the tiles are stretched 1.2 times horizontally and 1.0666667 times
                // vertically before the shared resolution scale is applied.
                if (MenuScene.versionHDCheck()) {
                    background.setScaleX(background.getScaleX() * 1.2f);
                    background.setScaleY(background.getScaleY() * 1.0666667f);
                }

                background.setScaleX(background.getScaleX() * GameConstants.resolutionScale.x);
                background.setScaleY(background.getScaleY() * GameConstants.resolutionScale.y);

                backgroundBatch.addChild(background, 3);
            }
        }

        // Lays the planets out along x first, because moveToSpecificItem reads their positions to
        // compute the slide.
        alignItemsHorizontal();

        menu.setPosition(CGPoint.ccp(0, size.height / 2));

        // Centres the chosen entry before the page dots exist, so showPlanetInfo skips its dot
        // update on this call; setSceneNumber shows the dots afterwards.
        moveToSpecificItem(sceneNumber);

        addChild(menu, 2);

        // From here update runs every frame, applying drags and fading background tiles.
        schedule("update");


        CCSpriteFrame pageOn = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("page1.png");
        CCSpriteFrame pageOff = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("page2.png");

        // Four dot pairs are placed one dot width apart, from one width left of the container
        // centre (i = -1) to two widths right; each on sprite directly follows its off sprite and
        // starts hidden.
        for (int i = -1; i < 3; ++i) {
            CCSprite page = CCSprite.sprite(pageOff);
            page.setPosition(CGPoint.ccp(page.getContentSize().width * (i), 0));
            sceneIndicator.addChild(page);

            CCSprite pageOnThis = CCSprite.sprite(pageOn);
            pageOnThis.setPosition(CGPoint.ccp(page.getContentSize().width * (i), 0));
            sceneIndicator.addChild(pageOnThis);
            pageOnThis.setVisible(false);
        }
    }

    /**
     * Clamps the target to 0 to MAXSCENE and slides the strip so that entry's centre lands at
     * mid-screen: with width 480, strip x 0 and entry x 550, the offset is 240 - 550 = -310, so
     * the strip eases to x = -310 over 0.8 s. It then blocks the arrows for 0.6 s and refreshes
     * the title, dots, unlock state and arrows.
     */
    public void moveToSpecificItem(int num) {
        sceneNumber = num;

        if (sceneNumber < 0) {
            sceneNumber = 0;
        }

        if (sceneNumber > MAXSCENE) {
            sceneNumber = MAXSCENE;
        }

        CGSize size = CCDirector.sharedDirector().winSize();

        List<CCNode> array = menu.getChildren();

        float distance = 20000;
        float distanceGlobal;
        float dist;
        float dst;

        CCNode item = array.get(sceneNumber);

        CGPoint local = CGPoint.ccpAdd(menu.getPosition(), item.getPosition());
        dist = size.width / 2 - local.x;
        dst = dist;
        if (dist < 0) dist = 0 - dist;

        distanceGlobal = distance;
        if (distanceGlobal < 0) distanceGlobal = 0 - distance;

        // The signed offset replaces the 20000 start value only when its magnitude is smaller,
        // which for on-screen distances is every case.
        if (dist < distanceGlobal) {
            distance = dst;
        }

        CGPoint brushPos = CGPoint.ccp(menu.getPosition().x + distance, menu.getPosition().y);

        menu.runAction(CCEaseExponentialOut.action(CCMoveTo.action(0.8f, brushPos)));

        movingToScene_ = true;
        // The flag is cleared 0.6 s in, before the 0.8 s slide ends, through setMovingToScene.
        runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCCallFuncN.action(this, "setMovingToScene")));

        // showPlanetInfo stops any running fade before fading the new name in, so the title ends
        // visible.
        hidePlanetInfo();
        showPlanetInfo(sceneNumber);
        checkUnlockWorld(sceneNumber);
        showButtons(sceneNumber);
    }

    /**
     * Action callback that ends the 0.6 s arrow lock; the sender argument is ignored.
     */
    public void setMovingToScene(Object id) {
        movingToScene_ = false;
    }

    /**
     * Hides the left arrow on entry 0 and the right arrow on entry MAXSCENE or beyond.
     */
    void showButtons(int num) {
        if (num == 0) {
            itemLeft.setVisible(false);
        } else {
            itemLeft.setVisible(true);
        }

        if (num >= MAXSCENE) {
            itemRight.setVisible(false);
        } else {
            itemRight.setVisible(true);
        }
    }

    /**
     * Unlocks a world when it is brought to the centre, not at start-up: with worldUnlock_ 1, num
     * 2 and 85 lollipops, 85 >= 80 passes, so the new index is saved and the lock sprite pops to
     * 1.2 times and shrinks to nothing while spinning 500 degrees.
     */
    void checkUnlockWorld(int num) {
        if (worldUnlock_ < num && starsCount >= num * 40) {
            LevelsMenuScene.saveData(-1, 0, num);
            worldUnlock_ = num;

            // buttonLock has MAXSCENE slots, so the "more" entry is skipped, and worlds that were
            // unlocked when initMenu ran have a null lock.
            if (buttonLock.length > num) {
                if (buttonLock[num] != null) {
                    buttonLock[num].runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCEaseSineOut.action(CCSequence.actions(CCScaleTo.action(0.2f, 1.2f), CCScaleTo.action(0.8f, 0.0f)))));
                    buttonLock[num].runAction(CCSequence.actions(CCDelayTime.action(0.7f), CCEaseSineOut.action(CCRotateBy.action(1.0f, 500.0f))));
                }
            }
        }
    }

    /**
     * Sets the title from the four GameConstants world ids, leaving it blank for any other number,
     * fades it in over 0.5 s and lights the page dot of the given entry.
     */
    void showPlanetInfo(int num) {
        CGSize size = CCDirector.sharedDirector().winSize();
        String info = "";
        int multHd = 1;

        Context contextApp = CCDirector.sharedDirector().getActivity();

        if (num == GameConstants.valley) {
            info = contextApp.getText(R.string.VALLEY).toString();
        } else if (num == GameConstants.ice) {
            info = contextApp.getText(R.string.ICE).toString();
        } else if (num == GameConstants.stars) {
            info = contextApp.getText(R.string.STARS).toString();
        } else if (num == GameConstants.rocks) {
            info = contextApp.getText(R.string.ROCKS).toString();
        }

        planetLabel.setString(info);
        // The position is reset before padding because setNewTextPadding shifts the label's x;
        // without the reset each call would add another shift.
        planetLabel.setPosition(CGPoint.ccp(size.width / 2, size.height - 60 * multHd));

        setNewTextPadding(planetLabel);

        planetLabel.stopAllActions();
        planetLabel.runAction(CCFadeIn.action(0.5f));

        if (sceneIndicator.getChildren() != null) {
            for (int i = 0; i <= MAXSCENE; i++) {
                // Odd children of sceneIndicator are the on dots, so indices 1, 3, 5 and 7 are
                // hidden and then only num * 2 + 1 is shown.
                sceneIndicator.getChildren().get(i * 2 + 1).setVisible(false);
            }

            sceneIndicator.getChildren().get(num * 2 + 1).setVisible(true);
        }
    }

    public void removeObj(Object sender) {
        backgroundBatch.removeChild((CCNode) sender, true);
    }

    /**
     * Starts a 0.2 s fade-out only when the title is nearly opaque (above 250), so a fade already
     * in progress is not restarted.
     */
    void hidePlanetInfo() {
        if (planetLabel.getOpacity() > 250) {
            planetLabel.stopAllActions();
            planetLabel.runAction(CCFadeOut.action(0.2f));
        }
    }

    /**
     * Places the strip's children left to right starting at x 0, spaced by each child's scaled
     * height rather than width plus a 100-unit gap (200 in HD). Four children 300 high land at x
     * 150, 550, 950 and 1350.
     */
    void alignItemsHorizontal() {
        float differenceToObject = 100.0f;

        if (MenuScene.versionHDCheck()) {
            differenceToObject *= 2;
        }

        float height = -differenceToObject;

        for (CCNode item : menu.getChildren()) {
            height += item.getContentSize().height * item.getScaleY() + differenceToObject;
        }

        float y = 0;

        for (CCNode item : menu.getChildren()) {
            CGSize itemSize = item.getContentSize();

            item.setPosition(CGPoint.ccp(itemSize.height * item.getScaleY() / 2 + y, 0));

            y += itemSize.height * item.getScaleY() + differenceToObject;
        }
    }

    /**
     * Handles a tap on the centred planet: touches are disabled, the planet squashes to 0.8 and
     * back, and callSceneChange runs 0.25 s later. A locked world also wobbles its lock; the
     * "more" entry ignores taps.
     */
    public void planetCall(Object sender) {
        if (sceneNumber < MAXSCENE) {
            setIsTouchEnabled(false);

            CCCallFuncN calfunc = CCCallFuncN.action(this, "callSceneChange");

            ((CCNode) sender).runAction(CCSequence.actions(
                    CCScaleTo.action(0.1f, 0.8f),
                    CCScaleTo.action(0.1f, 1.0f),
                    CCDelayTime.action(0.05f),
                    calfunc));

            if (buttonLock[sceneNumber] != null && worldUnlock_ < sceneNumber) {
                lockPopup(buttonLock[sceneNumber]);
            }
        }
    }

    /**
     * Opens the centred world if it is unlocked and playable, otherwise only re-enables the
     * touches that planetCall disabled.
     */
    public void callSceneChange(Object sender) {
        int selectNum = sceneNumber;
        SimpleAudioEngine.sharedEngine().playEffect("menu_clik.wav");

        if (worldUnlock_ >= selectNum && selectNum < MAXSCENE) {
            CCSprite planet = (CCSprite) menu.getChildren().get(sceneNumber);
            planet.stopAllActions();

            // Children sort by z, so child 0 is the back cloud layer (z -1) and child 1 is the
            // front layer (z 2); a lock, with z 10, comes after them.
            CCNode clouds = planet.getChildren().get(0);

            if (clouds != null) {
                clouds.stopAllActions();
            }

            clouds = planet.getChildren().get(1);

            if (clouds != null) {
                clouds.stopAllActions();
            }

            CCScene scene = CCScene.node();
            LevelsMenuScene layer = new LevelsMenuScene();
            // The new level menu is told which world to show before it is put on screen through a
            // 0.5 s fade.
            layer.setWorldNumber(selectNum);
            scene.addChild(layer);

            CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));
        } else {
            setIsTouchEnabled(true);
        }
    }

    /**
     * Squash-and-stretch wobble of five scale steps lasting 0.44 s in total that ends at normal
     * scale.
     */
    public void lockPopup(Object sender) {
        ((CCNode) sender).runAction(CCSequence.actions(
                CCScaleTo.action(0.060f, 1.2f, 0.8f),
                CCScaleTo.action(0.070f, 0.85f, 1.15f),
                CCScaleTo.action(0.090f, 1.1f, 0.9f),
                CCScaleTo.action(0.100f, 0.95f, 1.05f),
                CCScaleTo.action(0.120f, 1.0f, 1.0f)
        ));
    }

    /**
     * Starts a touch: presses in the bottom 100 GL units are declined, and otherwise any running
     * strip slide is stopped so the finger takes hold of the strip where it is.
     */
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        CGPoint locationFirst = CGPoint.ccp(event.getX(), event.getY());

        lastSwipe = CCDirector.sharedDirector().convertToGL(locationFirst);

        // As in ccTouchesMoved, touches within 100 points of the bottom edge are left to the
        // arrows and page dots.
        if (lastSwipe.y < 100.0f) {
            return false;
        }

        menu.stopAllActions();

        selectPointStart = CGPoint.ccp(event.getX(), event.getY());

        return true;
    }

    @SuppressWarnings("deprecation")
	@Override
    public boolean ccTouchesMoved(MotionEvent event) {
        int h = event.getHistorySize();
        CGPoint location;

        // The last historical sample is the older point of this move batch; with no history it
        // equals the current point, giving a delta of zero.
        if (h > 0) {
            location = CGPoint.ccp(event.getHistoricalX(h - 1), event.getHistoricalY(h - 1));
        } else {
            location = CGPoint.ccp(event.getX(), event.getY());
        }

        location = CCDirector.sharedDirector().convertToGL(location);

        CGPoint locationFirst = CGPoint.ccp(event.getX(), event.getY());

        locationFirst = CCDirector.sharedDirector().convertToGL(locationFirst);

        if (locationFirst.y < 100.0f) {
            return false;
        }

        // selectItem still holds the previous release's result here, so the title fades out on the
        // first move after a tap.
        if (selectItem) {
            hidePlanetInfo();
            selectItem = false;
        }

        // lastSwipe is refreshed only on the first move after 0.2 s have passed, so release speed
        // is judged from a recent point.
        if (lastSwipeTime > 0.2f) {
            lastSwipe = locationFirst;
            lastSwipeTime = 0.0f;
        }

        // Older x minus current x: a finger moving right from 200 to 212 gives -12, and update
        // subtracts it, moving the strip 12 units right.
        difx = location.x - locationFirst.x;

        return true;
    }

    /**
     * Ends a touch: a horizontal move of more than 10 units from lastSwipe steps one entry against
     * the finger's direction; otherwise the strip snaps to the nearest entry, or a tap on the
     * centred planet opens it.
     */
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CGSize size = CCDirector.sharedDirector().winSize();

        CGPoint locationFirst = CGPoint.ccp(event.getX(), event.getY());

        // Both points are still in raw view coordinates here; within 80 units the release counts
        // as a tap.
        if (selectPointStart != null && CGPoint.ccpDistance(locationFirst, selectPointStart) <= 80.0f)
            selectItem = true;
        else
            selectItem = false;

        locationFirst = CCDirector.sharedDirector().convertToGL(locationFirst);

        // Clears any pending drag delta and the arrow lock so the move below starts cleanly.
        difx = 0;
        movingToScene_ = false;

        List<CCNode> array = menu.getChildren();
        float distance = 10000;
        int moveNum = sceneNumber;

        CCNode item;

        float dist;
        float dst;
        float distanceGlobal;

        float swipeDist;

        // The square root of a square is just the absolute horizontal distance.
        swipeDist = (float) Math.sqrt(Math.pow(locationFirst.x - lastSwipe.x, 2));


        if (swipeDist > 10.0f) {
            // A finger moving right reveals the previous entry; moveToSpecificItem clamps a step
            // beyond either end.
            if (locationFirst.x > lastSwipe.x) {
                moveNum--;
            } else {
                moveNum++;
            }

            SimpleAudioEngine.sharedEngine().playEffect("menu_map_change_v1.wav");

            moveToSpecificItem(moveNum);

            return true;
        }

        // A tap: snap to the nearest planet, or open it if the tap hit the centred one
        for (int i = 0, l = array.size(); i < l; i++) {
            item = array.get(i);

            CGPoint local = CGPoint.ccpAdd(menu.getPosition(), item.getPosition());

            dist = size.width / 2 - local.x;
            dst = dist;

            if (dist < 0) dist = 0 - dist;

            distanceGlobal = distance;

            if (distanceGlobal < 0) distanceGlobal = 0 - distance;

            // Keeps the entry whose centre is closest to mid-screen, starting from 10000 so that
            // the first entry always wins initially.
            if (dist < distanceGlobal) {
                distance = dst;
                moveNum = i;
            }


            // Only an entry within 10 units of centre can be opened, and only if the tap,
            // converted into the strip's space, falls inside its bounding box.
            if (selectItem && dist <= 10.0f) {
                CGPoint localVec2 = menu.convertToNodeSpaceAR(locationFirst.x, locationFirst.y);

                CGRect newRect = item.getBoundingBox();

                if (CGRect.containsPoint(newRect, localVec2)) {
                    planetCall(item);
                    return true;
                }
            }
        }

        SimpleAudioEngine.sharedEngine().playEffect("menu_map_change_v1.wav");

        moveToSpecificItem(moveNum);

        return true;
    }

    /**
     * Per frame, applies the pending drag to the strip within bounds and steps the background
     * tiles' opacity toward the current entry.
     */
    public void update(float delta) {
        lastSwipeTime += delta;

        CGSize size = CCDirector.sharedDirector().winSize();

        CGPoint brushPos = CGPoint.ccp(menu.getPosition().x - difx, menu.getPosition().y);

        difx = 0;

        CCNode node = menu.getChildren().get(menu.getChildren().size() - 1);
        CCNode nodeF = menu.getChildren().get(0);

        // A move is applied only while the first entry is not right of mid-screen and the last is
        // not left of it; with width 480 and entries at 150 and 1350 the strip's x must stay in
        // [-1110, 90], and moves outside that range are dropped rather than clamped.
        if (brushPos.x <= size.width / 2 - nodeF.getPosition().x && brushPos.x >= -(node.getPosition().x - size.width / 2)) {
            menu.setPosition(brushPos);
        }

        int backNum = sceneNumber * 4;
        int childrenNum;
        CCSprite item;
        int iNum = 0;

        // Fade in the background tiles of the current planet, fade out the others
        if (backgroundBatch.getChildren() != null) {
            childrenNum = backgroundBatch.getChildren().size();
            for (int i = 0; i < childrenNum; ++i) {
                item = (CCSprite) backgroundBatch.getChildren().get(i);

                // The first four tiles belong to entry 0 and are never faded, so they stay as the
                // base layer under all others.
                if (iNum >= 4) {
                    // Tiles of the current entry gain 20 opacity per frame, capped at 255, and all
                    // others lose 20, floored at 0; a fade from 0 reaches 255 on the 13th frame.
                    if (iNum >= backNum && iNum < backNum + 4) {
                        if (item.getOpacity() < 255) {
                            if (item.getOpacity() + 20 <= 255) {
                                item.setOpacity(item.getOpacity() + 20);
                            } else {
                                item.setOpacity(255);
                            }
                        }
                    } else {
                        if (item.getOpacity() > 0) {
                            if (item.getOpacity() - 20 >= 0) {
                                item.setOpacity(item.getOpacity() - 20);
                            } else {
                                item.setOpacity(0);
                            }
                        }
                    }
                }
                ++iNum;
            }
        }
    }

    // Tightens the letter spacing of a bitmap font label and re-centres it
    void setNewTextPadding(CCNode text) {
        // Glyph k moves 5 * multHd * k units left, then the label moves right by 5 * multHd * n /
        // 2 - 5 * multHd in integer math: with 10 glyphs and no HD the last glyph moves 45 left
        // and the label moves 20 right.
        int itmNum = 0;
        int multHd = 1;

        if (MenuScene.versionHDCheck()) {
            multHd = 2;
        }

        for (CCNode glyph : text.getChildren()) {
            glyph.setPosition(CGPoint.ccp(glyph.getPosition().x - 5 * multHd * itmNum, glyph.getPosition().y));
            itmNum++;
        }

        text.setPosition(CGPoint.ccp(text.getPosition().x + 5 * multHd * itmNum / 2 - 5 * multHd, text.getPosition().y));
    }

	/**
	 * Runs backCallback after 0.1 s through the action system rather than calling it directly.
	 */
	@Override
	public void backPressed() {
		CCCallFuncN call = CCCallFuncN.action(this, "backCallback");
		runAction(CCSequence.actions(CCDelayTime.action(0.1f), call));
	}
}
