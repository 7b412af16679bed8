/*
 * Runs one playable level. It loads the SD or HD sprite sheets, stacks them in a parallax node in
 * front of a world background and cloud layer, and files every body node handed to addBodyNode
 * into the sheet that matches its texture. setLevelName fixes the world and level numbers that
 * graphics setup, scene loading and saving all read. Worlds 1 and 2 get drifting clouds on a 10
 * second schedule, and world 3 gets rocks every 2 seconds that follow the physics gravity.
 * Finishing, skipping or restarting builds a fresh LevelsStarter with its HUD in a new scene.
 */
package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCParallaxNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LevelsStarter extends GameNode {
	
	/**
	 * Holds the drifting clouds in worlds 1 and 2 and the rocks in world 3; removeCloud and
	 * gravityChangeRocks work on its children.
	 */
	CCSpriteSheet cloudBatchNode_;
	CCSpriteSheet spritesBatchNode_;
	CCSpriteSheet godRayBatchNode_;
	CCSpriteSheet platformBatchNode_;
	CCSpriteSheet decorationBatchNode_;
	CCSpriteSheet decoration2BatchNode_;
	CCSpriteSheet invisibleBatchNode_;
	/**
	 * A plain node rather than a batch, so bodies that do not share a texture sheet can still sit
	 * in the scaled gameplay layer.
	 */
	CCNode particleBackground;
	
	CCSprite background;
	
	CCParallaxNode parallax;
	
	/**
	 * Drives cloud layout only; rocks use Libc.rand instead.
	 */
	Random randomGenerator= new Random();
	
	String levelName;
	
	public LevelsStarter(){
		super();
		worldVelocityIterations_ = 10; //podbilem szybkosc fizyki
		worldPositionIterations_ = 10;
		// A level starts with a single life.
		lives_=1;
	}
	
	public void setLevelName(String levelName_, int world, int level){
		levelName=levelName_;
		worldNumber=world;
		levelNumber=level;
		// The best score is read under the key pair (world, level), the same pair that
		// saveLevelData writes the computed score to.
		bestScore = LevelsMenuScene.loadPlist(worldNumber,levelNumber);
		// Called last, so the name and numbers above are already set when GameNode's level setup
		// runs.
		super.initLevel();
	}
	
	//GRAFIKA
	public void initGraphics() {

		//wstepna konfiguracja grafiki postaci
		GLOBALSCALE = 0.7f;
		IPAD = false;
		String backgroundSpriteName;
		
		// HD devices get twice the scale (1.4 against 0.7) and the -hd sheets. Frames must be in
		// the cache before any spriteFrameByName lookup below.
		if (MenuScene.versionHDCheck()){
			GLOBALSCALE=1.4f;
			IPAD=true;
			
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "sprites-hd.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "platforms-hd.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "decoration-hd.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "menu_sprite-hd.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "chmura-hd.plist");
				
			cloudBatchNode_ = CCSpriteSheet.spriteSheet("chmura-hd.png", 30);
			spritesBatchNode_ = CCSpriteSheet.spriteSheet("sprites-hd.png", 45);
			godRayBatchNode_ = CCSpriteSheet.spriteSheet("sprites-hd.png", 5);		//bufor na promyk
			platformBatchNode_ = CCSpriteSheet.spriteSheet("platforms-hd.png", 300);
			decorationBatchNode_ = CCSpriteSheet.spriteSheet("decoration-hd.png", 30);
			decoration2BatchNode_ = CCSpriteSheet.spriteSheet("decoration-hd.png", 30);
			
			backgroundSpriteName =String.format("swiat_tlo%d-hd.png",worldNumber);
		}else{
	
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "sprites.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "platforms.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "decoration.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "menu_sprite.plist");
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "chmura.plist");
			
			cloudBatchNode_ = CCSpriteSheet.spriteSheet("chmura.png", 30);
			spritesBatchNode_ = CCSpriteSheet.spriteSheet("sprites.png", 45);
			godRayBatchNode_ = CCSpriteSheet.spriteSheet("sprites.png", 5);		//bufor na promyk
			platformBatchNode_ = CCSpriteSheet.spriteSheet("platforms.png", 300);
			decorationBatchNode_ = CCSpriteSheet.spriteSheet("decoration.png", 30);
			decoration2BatchNode_ = CCSpriteSheet.spriteSheet("decoration.png", 30);
			
			backgroundSpriteName =String.format("swiat_tlo%d.png",worldNumber);
		}
		
		// World 0 is the main menu, whose background comes from its own frame sheet rather than a
		// per-world background file.
		if (worldNumber == 0){	//gdy menu glowne
			
			if (IPAD){
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "menu_glowne-hd.plist");	
			}else{
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames( "menu_glowne.plist");
			}
			
			background = CCSprite.sprite(	CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("main_menu_background.png")	);

		}else{
			background = CCSprite.sprite(backgroundSpriteName);						//przekonwertowanie wygenerowanej nazwy obrazka tla
		}

		
		// Bodies marked BN_PREFERRED_PARENT_IGNORE land here, so they take part in the level
		// without being drawn.
		invisibleBatchNode_ = CCSpriteSheet.spriteSheet("empty_tex.png", 5);
		invisibleBatchNode_.setVisible(false);
		//ten batch node jest niewidoczny
		
		background.setAnchorPoint(0, 0 );
		// Odd levels mirror the background, so levels 3 and 4 of one world look different.
		if (levelNumber % 2 == 1) background.setFlipX(true);
		background.setScaleX(GameConstants.resolutionScale.x);
		background.setScaleY(GameConstants.resolutionScale.y);
		
		
		parallax = CCParallaxNode.node();
		

		//najpierw tlo
		if (worldNumber==0){
			// In the menu, background and clouds get ratio 0 and stay put while the camera moves;
			// the SD menu background is also offset by (-30, -20).
			if (IPAD){
				parallax.addChild(background, -10, 0.0f, 0.0f, 0.0f, 0.0f);
				parallax.addChild(cloudBatchNode_, -5, 0.0f, 0.0f, 0.0f, 0.0f);	
			}else{
				parallax.addChild(background, -10, 0.0f, 0.0f, -30.0f, -20.0f);
				parallax.addChild(cloudBatchNode_, -5, 0.0f, 0.0f, 0.0f, 0.0f);	
			}
			
		}else{
			// In levels the background scrolls at a tenth of the camera's horizontal speed and
			// clouds at a fifth on both axes. The gameplay layers below use ratio 1 and move with
			// the world.
			parallax.addChild(background, -10, 0.1f, 0.0f, -10.0f, 0.0f);
			parallax.addChild(cloudBatchNode_, -5, 0.2f, 0.2f, 0.0f, 0.0f);		
		}

		// Higher z draws on top: god rays and particles over platforms, then decoration, sprites,
		// the second decoration, and the hidden layer lowest.
		parallax.addChild(godRayBatchNode_, 6, 1f, 1f, 0.0f, 0.0f);		
		parallax.addChild(platformBatchNode_, 5, 1f, 1f, 0.0f, 0.0f);
		parallax.addChild(decorationBatchNode_, 4, 1f, 1f, 0.0f, 0.0f);
		parallax.addChild(spritesBatchNode_, 3, 1f, 1f, 0.0f, 0.0f);
		parallax.addChild(decoration2BatchNode_, 2, 1f, 1f, 0.0f, 0.0f);
		parallax.addChild(invisibleBatchNode_, 1, 1f, 1f, 0.0f, 0.0f);
		

		particleBackground = CCNode.node();
		parallax.addChild(particleBackground,6,1f,1f,0.0f,0.0f);
		

		// Only the gameplay layers take GLOBALSCALE; the background keeps its resolution scaling
		// and the clouds stay unscaled.
		float scl = GLOBALSCALE;
		godRayBatchNode_.setScale(scl);
		platformBatchNode_.setScale(scl);
		decorationBatchNode_.setScale(scl);
		decoration2BatchNode_.setScale(scl);
		spritesBatchNode_.setScale(scl);
		particleBackground.setScale(scl);
		invisibleBatchNode_.setScale(scl);
		addChild(parallax);
		
		
		// Schedules name their methods by string, so renaming updateClouds or updateRocks stops
		// the weather without any compile error.
		if ((worldNumber>0)&&(worldNumber<=2)){
			runClouds(true);
			schedule("updateClouds", 10f);
		}
		else if (worldNumber ==3){
			schedule("updateRocks", 2f);	
		}


	}
	
	public void skipNextCall(){
		// Saved before the increment, so the record is for the level being skipped.
		LevelsMenuScene.saveData(0, worldNumber, levelNumber);		//odblokuj level
		levelNumber++;													//pomin
		loadLevelScene(0);										//zaladuj kolejny level
	}
	
	public void start_next(){
		// Base handling runs before levelNumber moves on.
		super.start_next();
		levelNumber++;													//wczytaj kolejny level
		loadLevelScene(0);										//zaladuj kolejny level
	}
	
	public void restartLev(){
		// Mode 1 reloads the same level and never takes the end-of-world branch.
		loadLevelScene(1);
	}
	
	public void saveLevelData(){
		LevelsMenuScene.saveData(0, worldNumber, levelNumber);		//odblokuj level
		LevelsMenuScene.saveData(worldNumber+10, levelNumber, score_);	//liczone stale od 10
	
		// Faster finishes score more: TIME_SCORE divided by the time taken, plus ICE_SCORE per
		// collected item.
		float newScore= (GameConstants.TIME_SCORE/duration)+score_*GameConstants.ICE_SCORE;
		LevelsMenuScene.saveData(worldNumber, levelNumber, newScore);
		
		//global time
		float globalTime =LevelsMenuScene.loadPlist(-4,-1);
		// Total play time is kept under the pair (-4, -1) and total collected items under (-2, 0).
		globalTime+=duration;
		LevelsMenuScene.saveData(-4, -1, globalTime);
		
		//global score
		int global_stars =	LevelsMenuScene.loadPlist(-2,0)+score_;
		LevelsMenuScene.saveData(-2, 0,global_stars);
		
		// Example: 38 stored plus 3 collected gives 41, and remainder 1 is below 3, so a multiple
		// of 40 was crossed and the dialog shows. 30 plus 3 gives remainder 33, so no dialog.
		int i=global_stars % 40;
		// Each time the lollipops collected reach another 40, the rate-us dialog is offered.
		if (i < score_) MenuScene.rateUsCall(this);
	}
	
	/**
	 * A current of 0 advances, using the levelNumber the caller already incremented, and 1
	 * restarts. Any value above 0 keeps the new level from first showing the whole map.
	 */
	public void loadLevelScene(int current) {
		//zaladowanie nastepnego poziomu
		
		int wNum =worldNumber;
		int lNum =levelNumber;
		// Past the last level, the active node's resources are released before leaving for the
		// outro or the world's sub menu.
		if ((levelNumber > GameConstants.MAXLEVELS) && (current!=1)){							//gdy wykraczajac poza dopuszczalna ilosc leveli, wrzuc na sub level
			
			if (activeGameNode!=null) activeGameNode.freeResources();
			// World 3 with a level number under 30 plays the outro; every other case returns to
			// that world's sub menu.
			if ((worldNumber==3)&&(levelNumber<30)){
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PlayOutroScene.scene()));	
			}else{
			
				CCScene scn = CCScene.node();
				
				SubMenuScene sms = new SubMenuScene();
				sms.setSceneNumber(worldNumber);
			
				scn.addChild(sms);
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scn));
			}
		}else{
			CCScene scene = CCScene.node();
			LevelsStarter level = new LevelsStarter();
			String levelNameS = String.format("level%d_%d.svg",wNum,lNum);
			// Only the HD main menu uses a separate -IPAD layout file.
			if ((worldNumber==0)&&(IPAD)){
				levelNameS = String.format("level%d_%d-IPAD.svg",wNum,lNum);
			}
			if (current >0){
				level.showAllMap=false;	//ponowne ladowanie nie przenosi na poczatek
			}
			// The new node is fully named before its HUD is built from it.
			level.setLevelName(levelNameS,wNum,lNum);
			
			// The HUD sits at z 10 above the level, and the level keeps a reference back to it.
			HUD hudNew =  HUD.HUDWithGameNode(level);
			scene.addChild(hudNew,10);
			level.hud_ = hudNew;
			scene.addChild(level);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene));

		}
	}
	
	/**
	 * The anchor becomes the given point as a fraction of the window, so the 2x zoom centres on
	 * it. Example: point (200, 100) at scale 0.7 becomes (140, 70), and in a 480x320 window the
	 * anchor is about (0.29, 0.22).
	 */
	public void almostOver(CGPoint position) {

		gameState_ = kGameStateGameOver;
		CGSize w = CCDirector.sharedDirector().winSize();

		CGPoint c  = CGPoint.ccpMult(position, GLOBALSCALE);
		CGPoint cAnchorn = CGPoint.ccp(c.x / w.width, c.y / w.height );
		setAnchorPoint( cAnchorn);
		
		hud_.hideToutorialLayer(false);
		
		runAction(CCEaseExponentialOut.action(CCScaleTo.action(3,2.0f ))); // 2.0x

		hud_.menuVisible = true;
		
		unschedule("timer");	
	}
	
	////////////////////////////////////////////////////
	//***** LAYERS ***** 
	//////////////////////////////////////////////////////

	public CCNode particleBackground() {
		return particleBackground;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// POGODA
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public void updateClouds(float dt){
		// A paused game spawns no new cloud.
		if (gameState_ != kGameStatePaused){
			runClouds(false);
		}
	}
	
	/**
	 * true lays out four clouds across the top quarter; false adds one cloud just off the left
	 * edge. Each cloud drifts right for 100 seconds and then removes itself through removeCloud,
	 * which is looked up by name.
	 */
	public void runClouds(boolean firstTime){
		CGSize winSize =CCDirector.sharedDirector().winSize();

		if (firstTime){
			int max=4;
			
			int start=randomGenerator.nextInt(Integer.MAX_VALUE)%3;
			
			// Heights wrap inside the top quarter. With a 320-high window the step is 64 modulo
			// 80, so a start of 10 gives 74, 58, 42 and 26, each added to y 240.
			int wysokosc=randomGenerator.nextInt(Integer.MAX_VALUE)%(int)(winSize.height/4);
			for(int i=0; i<max; i++){
				// (start+i)%3+1 cycles through frames 1 to 3, so of the four clouds only the first
				// and last share a frame.
				String cloudName =String.format("chmura0%d.png",((start+i)%3)+1);
				CCSprite sprite= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(cloudName));
				assert sprite!= null;
					
				wysokosc=(int)(wysokosc+(winSize.height/5 ))%((int)(winSize.height/4));
				// x spacing is a quarter of the width: 0, w/4, w/2 and 3w/4.
				sprite.setPosition(winSize.width/(max)*i,winSize.height*3/4+wysokosc);
				sprite.setOpacity(245);
				if ((randomGenerator.nextInt(Integer.MAX_VALUE)%2)>0) sprite.setScaleX(-sprite.getScaleX());
				
				// In world 2 clouds get a slight random tint, with red and green from 244 to 250
				// and full blue.
				if (worldNumber==2){
					int war=randomGenerator.nextInt(Integer.MAX_VALUE)%7;
					ccColor3B col = ccColor3B.ccc3(244+war,244+war,255);
					sprite.setColor(col);
				}
				
				if (cloudBatchNode_!=null){
					if (sprite!=null){
						cloudBatchNode_.addChild(sprite,1);
					}
				}
				
				// The target lies one cloud width past the right edge, so the cloud is off screen
				// before it is removed.
				CCMoveTo move = CCMoveTo.action(100, CGPoint.ccp(winSize.width+sprite.getContentSize().width, sprite.getPosition().y));
				CCCallFuncN func = CCCallFuncN.action(this, "removeCloud");
				sprite.runAction(CCSequence.actions(move,func));
			}
		}else{
			
			String cloudName =String.format("chmura0%d.png",(randomGenerator.nextInt(Integer.MAX_VALUE)%3)+1);
			CCSprite sprite= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(cloudName));
			assert sprite!=null;
			// Starts one width left of the screen, at a y between half and full height.
			sprite.setPosition(-sprite.getContentSize().width,winSize.height/2+randomGenerator.nextInt(Integer.MAX_VALUE)%(int)(winSize.height/2));
			sprite.setOpacity(245);
			if ((randomGenerator.nextInt(Integer.MAX_VALUE)%2)>0) sprite.setScaleX(-sprite.getScaleX());
			
			if (worldNumber==2){
				// Here the tint range is 240 to 249.
				int war=randomGenerator.nextInt(Integer.MAX_VALUE)%10;
				ccColor3B col = ccColor3B.ccc3(240+war, 240+war, 255);
				sprite.setColor(col);
			}
			
			if (cloudBatchNode_!=null){
				if (sprite!=null){
					assert cloudBatchNode_!=null;
					cloudBatchNode_.addChild(sprite,1);
				}
			}

			CCMoveTo move = CCMoveTo.action(100, CGPoint.ccp(winSize.width+sprite.getContentSize().width, sprite.getPosition().y));
			CCCallFuncN func = CCCallFuncN.action(this, "removeCloud");
			sprite.runAction(CCSequence.actions(move,func));
		}
	}
	
	/**
	 * Also removes rocks, which share this batch node.
	 */
	public void removeCloud(Object sender){
		cloudBatchNode_.removeChild((CCNode) sender, true);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// SWIAT GRAWITACJI
	/////////////////////////////////////////////////////////////////////////////////////////

	public void updateRocks(float dt) {
		if (gameState_ != kGameStatePaused){
			runRocks(false);
		}
	}

	/**
	 * Picks a random rock frame from 1 to 6 and spawns it past the edge that gravity pulls away
	 * from: above the visible area when gravity points down, below it when gravity points up.
	 */
	public void runRocks(boolean firstTime) {
		CGSize winSize =CCDirector.sharedDirector().winSize();

		String rockName =String.format("rock%d.png",(Math.abs(Libc.rand() % 6)+1));
		CCSprite sprite= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(rockName));
		cloudBatchNode_.addChild(sprite,1);

		if ((Math.abs(Libc.rand() % 2))>0) sprite.setScaleX(-sprite.getScaleX());

		Vector2 vec=world_.getGravity();
		CGRect cameraFollow= contentRect();
		if (vec.y < 0){
			sprite.setPosition(CGPoint.ccp(Math.abs(Libc.rand() % (int)winSize.width),cameraFollow.size.height+GameConstants.resolutionOffset.y+sprite.getContentSize().height));
		}
		if (vec.y > 0){
			sprite.setPosition(CGPoint.ccp(Math.abs(Libc.rand() % (int)winSize.width),-sprite.getContentSize().height-GameConstants.resolutionOffset.y));
		}
		setMoveRocks(sprite);
	} //runRocks
	
	/**
	 * Stops current actions first, because gravityChangeRocks calls this for rocks already moving;
	 * otherwise the old move and spin would run alongside the new ones. The move takes 8 to 15
	 * seconds, or 16 to 23 with HD assets. Only a nonzero vertical gravity gives a target, and
	 * only then does the rock spin and get scheduled for removal.
	 */
	public void setMoveRocks(CCSprite sprite) {
		CCMoveTo moveid = null;
		Vector2 vec=world_.getGravity();
		sprite.stopAllActions();

		CGRect cameraFollow= contentRect();
		int multHd=1;
		if (MenuScene.versionHDCheck()) multHd=2; //skaluj czas
		
		if (vec.y < 0){ //opuszczanie
			moveid = CCMoveTo.action(multHd*8+Math.abs(Libc.rand() % 8), CGPoint.ccp(sprite.getPosition().x, -sprite.getContentSize().height-GameConstants.resolutionOffset.y));
		}
		if (vec.y > 0){
			moveid = CCMoveTo.action(multHd*8+Math.abs(Libc.rand() % 8), CGPoint.ccp(sprite.getPosition().x, cameraFollow.size.height+GameConstants.resolutionOffset.y+sprite.getContentSize().height));	
		}

		if (moveid!= null){
			CCCallFuncN func = CCCallFuncN.action(this, "removeCloud");
			// One full turn every 3 to 5 seconds, in a randomly chosen direction.
			sprite.runAction(CCRepeatForever.action(CCRotateBy.action(3+Math.abs(Libc.rand()%3), (Libc.rand() % 2 > 0?1:-1)*360)));
			sprite.runAction(CCSequence.actions(moveid,func));
		}
	} //setMoveRocks 

	@Override
	public void gravityChangeRocks() {
		// Re-aims every child of the batch, so anything placed there must be a CCSprite.
		for(Object child: cloudBatchNode_.getChildren()){
			CCSprite sprite = (CCSprite) child;
			setMoveRocks(sprite);
		}
	} //gravityChangeRocks

	@Override
	public void freeResources() {
		// Each layer is detached and emptied with cleanup, then the node itself, and the base
		// class last.
		spritesBatchNode_.removeFromParentAndCleanup(true);
		spritesBatchNode_.removeAllChildren(true);
		
		platformBatchNode_.removeFromParentAndCleanup(true);
		platformBatchNode_.removeAllChildren(true);
		
		decorationBatchNode_.removeFromParentAndCleanup(true);
		decorationBatchNode_.removeAllChildren(true);
		
		decoration2BatchNode_.removeFromParentAndCleanup(true);
		decoration2BatchNode_.removeAllChildren(true);
		
		invisibleBatchNode_.removeFromParentAndCleanup(true);
		invisibleBatchNode_.removeAllChildren(true);
		
		cloudBatchNode_.removeFromParentAndCleanup(true);
		cloudBatchNode_.removeAllChildren(true);
		
		particleBackground.removeFromParentAndCleanup(true);
		particleBackground.removeAllChildren(true);
		
		removeFromParentAndCleanup(true);
		removeAllChildren(true);
		super.freeResources();

	}
	
	//Debuging function
	@Override
	public void finalize() throws Throwable {
		// Logs when the node is collected, which confirms that old levels are let go after a scene
		// change.
		ccMacros.CCLOGINFO("finalize", String.format( "LevelSVG: deallocing %s",toString()));
		super.finalize();
	}
	
	////////////////////////////////////////////////////
	// ***** SVG HELPERS ***** 
	//////////////////////////////////////////////////////
	
	@Override
	public String SVGFileName() {
		// Returns the file set by setLevelName, for example level2_5.svg.
		return levelName;
	}
	
	@Override
	public void addBodyNode(BodyNode node, int zOrder) {
		// Each body goes to the batch node for its texture sheet, since a batch draws sprites only
		// from its own texture.
		switch (node.preferredParent_) {
			case BodyNode.BN_PREFERRED_PARENT_SPRITES_PNG:
				// Dragon and Princess are placed one and two below the given z, so they draw
				// beneath other sprites added at the same z.
				if (node instanceof Dragon){
					spritesBatchNode_.addChild(node, zOrder-1);
				}else if (node instanceof Princess){
					spritesBatchNode_.addChild(node, zOrder-2);
				}else{
					spritesBatchNode_.addChild(node, zOrder);
				}
				break;
			case BodyNode.BN_PREFERRED_PARENT_PLATFORMS_PNG:
				platformBatchNode_.addChild(node, zOrder);
				break;
			case BodyNode.BN_PREFERRED_PARENT_GODRAY_PNG:
				godRayBatchNode_.addChild(node, zOrder);
				break;
			case BodyNode.BN_PREFERRED_PARENT_DECORATION_PNG:
				decorationBatchNode_.addChild(node, zOrder);
				break;
			case BodyNode.BN_PREFERRED_PARENT_DECORATION2_PNG:
				decoration2BatchNode_.addChild(node, zOrder);
				break;
			case BodyNode.BN_PREFERRED_PARENT_NONE_PNG:
				// A plain node, for bodies not drawn from a shared sheet.
				particleBackground.addChild(node, zOrder);
				break;
			case BodyNode.BN_PREFERRED_PARENT_IGNORE:
				invisibleBatchNode_.addChild(node, zOrder);
				break;
			default:
				// Unknown parents are caught only when assertions are enabled; otherwise the node
				// is not added anywhere.
				assert (false);
				break;
		}
	}
}
