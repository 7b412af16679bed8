package com.jalmero.eccgames.rith;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.jalmero.eccgames.svgparser.PhysicsCallback;
import com.jalmero.eccgames.svgparser.SVGParser;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.cocos2d.actions.ease.CCEaseSineIn;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

// physicsCallback protocol implementation
public abstract class GameNode extends CCLayer implements PhysicsCallback {

	public static final int kGameStatePaused = 1;
	public static final int kGameStatePlaying = 2;
	public static final int kGameStateGameOver = 3;
	boolean requestCleanUpAndRestart = false;
	boolean doCleanUpAndRestart = false;
	Body[] nuke = new Body[GameConstants.kMaxNodesToBeRemoved];
	private final float fixed_time = 1 / 60.0f;
	private float accumulator = 0;
	float physicState = 0; // Tamaño 0-1 dependiendo de cuanto debe interpolar

	private boolean followActive;
	private CGPoint fullScreenSize;
	private CGPoint halfScreenSize;

	Body mouseStaticBody_;
	MouseJoint mouseJoint_;

	// timer
	float duration;

	// hud
	HUD hud_;

	boolean firstUpdate = true;
	// game data
	int score_;
	int lives_;
	int bestScore;
	Hero hero_;
	int levelNumber;
	int worldNumber;

	// book keeping
	int gameState_;

	// physics world
	World world_;

	CGPoint cameraOffset_;
	private CGPoint tempCameraPosition = CGPoint.zero();
	boolean BIGLEVELW = false;
	boolean BIGLEVELH = false;

	float GLOBALSCALE;

	boolean IPAD;

	// physic step algo

	int worldVelocityIterations_;
	int worldPositionIterations_;
	private float leftBoundary;
	private float rightBoundary;
	private float bottomBoundary;
	private float topBoundary;

	int nukeCount;
	boolean showAllMap;
	MyContactListener m_contactListener;

	public static CCScene scene() {
		return null;
	}

	public void timer(float delta) {
		// Adds a fixed 0.1 per tick, matching the 0.1 second schedule, whatever the actual delta.
		duration += 0.1f;
	}

	public void pauseGame(boolean willPause) {
		if (willPause) {
			gameState_ = kGameStatePaused;
			unschedule("timer");
		} else {
			gameState_ = kGameStatePlaying;
			schedule("timer", 0.1f);
		}
		hud_.pauseToutorial(willPause);
	}

	/*
	 * Init Graphics - CC Specific.
	 */
	public void initLevel() {
		initGraphics();

		// Parse level .svg for graphics objects and physics objects.
		SVGParser.SVGParserSettings d = new SVGParser.SVGParserSettings();
		d.defaultDensity = GameConstants.kPhysicsDefaultDensity;
		d.defaultFriction = GameConstants.kPhysicsDefaultFriction;
		d.defaultRestitution = GameConstants.kPhysicsDefaultRestitution;
		d.PTMratio = GameConstants.kPhysicsPTMRatio;
		d.defaultGravity = CGPoint.ccp(GameConstants.kPhysicsWorldGravityX, GameConstants.kPhysicsWorldGravityY);
		d.bezierSegments = GameConstants.kPhysicsDefaultBezierSegments;
		SVGParser.parser(SVGFileName(), world_, d, this);

		initFollow();
	}

	private void initFollow() {
		CGSize winSize = CCDirector.sharedDirector().winSize();
		fullScreenSize = CGPoint.make(winSize.width, winSize.height);
		fullScreenSize.x -= GameConstants.resolutionOffset.x;
		fullScreenSize.y -= GameConstants.resolutionOffset.y;

		halfScreenSize = CGPoint.ccpMult(fullScreenSize, .5f);

		CGRect rect = contentRect();

		// These are layer positions, which are the negative of the camera position. Example: rect
		// origin 0, width 1000, screen width 480 gives left -520 and right 0.
		leftBoundary = -(rect.origin.x + rect.size.width - fullScreenSize.x);
		rightBoundary = -rect.origin.x;
		topBoundary = -rect.origin.y;
		bottomBoundary = -(rect.origin.y + rect.size.height - fullScreenSize.y);

		if (rightBoundary < leftBoundary) {
			// screen width is larger than world's boundary width
			// use center of the world as the left and right boundary
			leftBoundary = rightBoundary = (leftBoundary + rightBoundary) / 2;
		}
		if (topBoundary < bottomBoundary) {
			// screen height is larger than world's boundary height
			// use center of the world as the top and bottom boundary
			topBoundary = bottomBoundary = (topBoundary + bottomBoundary) / 2;
		}

		followActive = false;
	}

	/**
	 * Clamps x to [y, z]. When y exceeds z the result is z, which is why initFollow collapses
	 * inverted ranges.
	 */
	private float CLAMP(float x, float y, float z) {
		return Math.min(Math.max(x, y), z);
	}

	/*
	 * Subclass overrides this method to init the graphics, called from initLevel.
	 */
	public void initGraphics() {
		ccMacros.CCLOG("GameNode", "LevelSVG: GameNode#initGraphics: override me");
	}

	/*
	 * Subclass responsibility to override this method and point to correct .svg filename to parse.
	 */
	public String SVGFileName() {
		ccMacros.CCLOG("GameNode", "LevelSVG: GameNode:SVGFileName: override me");
		return null;
	}

	/**
	 * The node starts paused and invisible until the intro pan ends or startPlayingGame runs.
	 */
	public GameNode() {
		// Unload other scenes
		if (activeGameNode != null) {
			activeGameNode.freeResources();
		}
		activeGameNode = this;

		System.gc();

		setIsTouchEnabled(true);
		score_ = 0;
		lives_ = 5;
		hero_ = null;
		gameState_ = kGameStatePaused;
		cameraOffset_ = CGPoint.zero();

		BIGLEVELW = false;
		BIGLEVELH = false;

		CGSize winSize = CCDirector.sharedDirector().winSize();
		ccMacros.CCLOG("GameNode", String.format("Screen width %f screen height %f", winSize.width, winSize.height));

		initPhysics();

		worldVelocityIterations_ = 6;
		worldPositionIterations_ = 2;

		nukeCount = 0;
		// Update runs from construction, but gameState_ starts paused, so no physics step happens
		// until startPlayingGame.
		scheduleUpdate(0);

		showAllMap = true;

		schedule("timer", 0.1f);

		// don't show anything until the game starts
		setVisible(false);
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		gameState_ = kGameStatePaused;
		CGRect rect = contentRect();
		GameConfiguration config = GameConfiguration.sharedConfiguration();

		CGPoint cameraStart = config.cameraStart;
		if (IPAD) {
			// iPad-specific camera offset
			if (BIGLEVELW) {
				cameraOffset_ = CGPoint.ccp(0, 50);
			} else {
				cameraOffset_ = CGPoint.ccp(50, 50);
			}
		} else {
			cameraOffset_ = CGPoint.zero();
		}

		// Correct position to centre game view
		cameraOffset_.x += GameConstants.resolutionOffset.x / 2;
		cameraOffset_.y += GameConstants.resolutionOffset.y / 2;

		// There is no pan when no camera start is configured, or when the pan has already been
		// shown once.
		if ((cameraStart.x == 0 && cameraStart.y == 0) || !showAllMap) {
			// position on initial spawn
			setPosition(CGPoint.ccpMult(CGPoint.ccp(cameraOffset_.x, cameraOffset_.y), GLOBALSCALE));
			startPlayingGame(null);
		} else {
			// pan from the camera start to the hero only once
			showAllMap = false;

			CGPoint heroPos = hero_.getPosition();

			CGSize winSize = CCDirector.sharedDirector().winSize();
			CGPoint fullScreenSize = CGPoint.make(winSize.width, winSize.height);
			fullScreenSize.x -= GameConstants.resolutionOffset.x;
			fullScreenSize.y -= GameConstants.resolutionOffset.y;
			CGPoint halfScreenSize = CGPoint.ccpMult(fullScreenSize, .5f);

			// The clamps use initFollow's boundaries, where a level smaller than the screen
			// collapses them to its centre.
			CGPoint tempPos = CGPoint.ccpSub(halfScreenSize, heroPos);
			CGPoint tempCameraPos = CGPoint.ccpSub(halfScreenSize, cameraStart);

			CGPoint startCameraPosition = CGPoint.ccp(CLAMP(tempCameraPos.x, leftBoundary, rightBoundary),
					CLAMP(tempCameraPos.y, bottomBoundary, topBoundary));
			CGPoint endCameraPosition = CGPoint.ccp(CLAMP(tempPos.x, leftBoundary, rightBoundary),
					CLAMP(tempPos.y, bottomBoundary, topBoundary));

			endCameraPosition = ccpMultInPlace(endCameraPosition.x + cameraOffset_.x, endCameraPosition.y + cameraOffset_.y, GLOBALSCALE);

			startCameraPosition.set(startCameraPosition.x + cameraOffset_.x, startCameraPosition.y + cameraOffset_.y);
			startCameraPosition = CGPoint.ccpMult(startCameraPosition, GLOBALSCALE);

			setPosition(startCameraPosition);
			hud_.setVisible(true);
			setVisible(true);

			float distance = (float) Math.sqrt(Math.pow(startCameraPosition.x - endCameraPosition.x, 2) + Math.pow(startCameraPosition.y - endCameraPosition.y, 2));

			// move at 200 points per second
			CCMoveTo move = CCMoveTo.action(distance / 200, endCameraPosition);
			CCCallFuncN func = CCCallFuncN.action(this, "startPlayingGame");
			runAction(CCSequence.actions(CCEaseSineIn.action(move), func));
		}

		if (hud_.pendingRestart) {
			hud_.pendingRestart = false;
		}
	}

	public void movingPlatforms() {
		// weld moving platforms to the decorations they touch
		Array<Contact> contacts = world_.getContactList();
		// Only the order platform-A, decoration-B is welded. A contact with the roles swapped gets
		// no joint. Both bodies' user data must be BodyNode.
		for (Contact myContact : contacts) {
			Fixture fixtureA = myContact.getFixtureA();
			Fixture fixtureB = myContact.getFixtureB();
			assert (fixtureA != fixtureB);
			Body bodyA = fixtureA.getBody();
			Body bodyB = fixtureB.getBody();
			BodyNode objectA = (BodyNode) bodyA.getUserData();
			BodyNode objectB = (BodyNode) bodyB.getUserData();
			if (objectA instanceof movingplatform && objectB instanceof decoration) {
				WeldJointDef jd = new WeldJointDef();
				jd.initialize(bodyA, bodyB, new Vector2(1, 1));
				world_.createJoint(jd);
			}
		}
	}

	public void startPlayingGame(Object sender) {
		contentRect();
		// A pause menu opened during the opening pan keeps the level paused until it is closed.
		gameState_ = hud_.menuVisible ? kGameStatePaused : kGameStatePlaying;
		followActive = true;
		hud_.setVisible(true);
		setVisible(true);

		movingPlatforms();
	}

	public void freeResources() {
		if (hud_ != null) {
			hud_.removeFromParentAndCleanup(false);
			hud_ = null;
		}

		for (int n = 0; n < nuke.length; n++) {
			nuke[n] = null;
		}

		hero_ = null;

		// Joints and bodies are copied out before destroying, so the world's own lists are not
		// modified while they are iterated.
		Array<Joint> joints = new Array<Joint>();
		world_.getJoints(joints);
		// Release joints
		for (int j = 0; j < joints.size; j++) {
			Joint joint = joints.get(j);
			world_.destroyJoint(joint);
		}

		// No contact callbacks from here on: a node freed through its body_ would still hear of the
		// contacts that its second body ends when destroyed.
		world_.setContactListener(null);
		Array<Body> bodies = new Array<Body>();
		world_.getBodies(bodies);
		// Clean up; a node with a second body (Dragon, movingplatform) is freed once, through body_
		for (int k = 0; k < bodies.size; k++) {
			Body body = bodies.get(k);
			BodyNode node = (BodyNode) body.getUserData();
			world_.destroyBody(body);
			if (node != null && node.body_ == body) {
				node.freeResources();
				node.game_ = null;
				node.body_ = null;
				node.removeFromParentAndCleanup(true);
				node.removeAllChildren(true);
			}
		}

		if (world_ != null) {
			world_.setContactListener(null);
			world_.dispose();
			world_ = null;
		}
		m_contactListener = null;

		activeGameNode = null;
		System.gc();
	}

	public void initPhysics() {
		Vector2 gravity = new Vector2(GameConstants.kPhysicsWorldGravityX, GameConstants.kPhysicsWorldGravityY);
		boolean doSleep = true;
		world_ = new World(gravity, doSleep);
		world_.setContinuousPhysics(true);
		m_contactListener = new MyContactListener();
		world_.setContactListener(m_contactListener);
	}

	public CGRect contentRect() {
		GameConfiguration config = GameConfiguration.sharedConfiguration();
		CGRect myrect = new CGRect(config.cameraFollow.origin, config.cameraFollow.size);
		if (IPAD) {
			myrect.size.width = (float) (myrect.size.width * 2.398);
			myrect.size.height = (float) (myrect.size.height * 2.132);
		}
		CGSize s = CCDirector.sharedDirector().winSize();
		// These flags are only ever set to true here, never cleared.
		if (myrect.size.width >= s.width)
			BIGLEVELW = true;
		if (myrect.size.height >= s.height)
			BIGLEVELH = true;

		return myrect;
	}

	/**
	 * Cleanup and restart take two frames. The first frame re-schedules update at priority -10 and
	 * returns. The next frame frees the world and calls restartLev, so freeing never happens
	 * inside the step or the callback that set the flag.
	 */
	public void update(float dt) {
		if (doCleanUpAndRestart) {
			doCleanUpAndRestart = false;
			freeResources();
			restartLev();
			return;
		}
		if (requestCleanUpAndRestart) {
			unscheduleUpdate();
			doCleanUpAndRestart = true;
			scheduleUpdate(-10);
			return;
		}

		// Called twice so that prev and current both hold the spawn position, and the first frame
		// does not interpolate from stale values.
		if (firstUpdate) {
			updateSpritesState();
			updateSpritesState();
			firstUpdate = false;
		}

		if (gameState_ != kGameStatePaused) {
			// The step count comes from a copy of the accumulator, and the real accumulator is
			// decreased once per step below. Example: accumulator 0.01 plus dt 0.02 gives 0.03,
			// which is one step of 1/60 with about 0.0133 left over.
			float accumulator_temp = accumulator + dt;
			int count = 0;
			while (accumulator_temp >= fixed_time) {
				accumulator_temp -= fixed_time;
				count++;
			}

			accumulator += dt;

			while (count > 0) {
				hero_.updateForce(fixed_time);
				world_.step(fixed_time, worldVelocityIterations_, worldPositionIterations_);
				accumulator -= fixed_time;

				// Only the last two steps record sprite state. That keeps prev and current one
				// step apart for interpolation even when a long frame runs many steps.
				if (count <= 2) {
					updateSpritesState();
				}
				count--;
			}
		}

		// This is the leftover fraction of a step, from 0 up to just under 1. In the example,
		// 0.0133 / 0.0167 gives about 0.8. While paused the accumulator is unchanged, so this
		// value stays put.
		physicState = accumulator / fixed_time;

		removeB2Bodies();

		updateSprites();
		updateCamera();
	}

	/*
	 * This method should be called anytime a physics body should be removed. It flags the body as "to be removed"
	 * so it is destroyed after the physics step, since the world is locked while stepping.
	 */
	public void removeB2Body(Body body) {

		// don't add a body that is already flagged
		for (int b = 0; b < nukeCount; b++) {
			if (nuke[b] == body)
				return;
		}

		if (nukeCount >= GameConstants.kMaxNodesToBeRemoved) {
			ccMacros.CCLOGERROR("GameNode:removeB2Body", "LevelSVG: Increase the kMaxNodesToBeRemoved in GameConstants.h");
		}
		// At most six bodies are held per frame. Further requests in the same frame are not
		// stored.
		if (nukeCount < GameConstants.kMaxNodesToBeRemoved) {
			nuke[nukeCount++] = body;
		}
	}

	/*
	 * This method removes all physics bodies that have been flagged as "to be removed" and their sprites
	 */
	public void removeB2Bodies() {
		// i is advanced past any run of equal neighbours, so a body is destroyed only once. A body
		// with no node (BonusNode keeps its node for the respawn) is destroyed alone.
		for (int i = 0; i < nukeCount;) {
			Body body = nuke[i++];
			for (; i < nukeCount; i++) {
				if (nuke[i] != body)
					break;
			}
			BodyNode node = (BodyNode) body.getUserData();
			world_.destroyBody(body);
			if (node == null)
				continue;
			node.game_ = null;
			node.body_ = null;
			node.removeFromParentAndCleanup(true);
			node.removeAllChildren(true);
		}
		nukeCount = 0;

		for (int n = 0; n < nuke.length; n++) {
			nuke[n] = null;
		}
	}

	void saveLevelData() {
	}

	/*
	 * Positions the sprites by interpolating between the previous and current physics step
	 */
	public void updateSprites() {

		// merge the prev & current step based on physicState
		// store into x,y
		Array<Body> bodies = new Array<Body>();
		world_.getBodies(bodies);
		for (Body body : bodies) {
			BodyNode node = (BodyNode) body.getUserData();
			// Only bodies whose node still points back at them and has bit 1 of properties_ set
			// are moved.
			if (node != null && node.body_ == body && (node.properties_ & BodyNode.BN_PROPERTY_SPRITE_UPDATED_BY_PHYSICS) > 0) {
				float x = node.currentX * physicState + node.prevX * (1.0f - physicState);
				float y = node.currentY * physicState + node.prevY * (1.0f - physicState);

				node.setPosition(x * GameConstants.kPhysicsPTMRatio, y * GameConstants.kPhysicsPTMRatio);

				// store the angle

				if (!body.isFixedRotation()) {
					// Negated because Box2D angles are counterclockwise radians, while cocos2d
					// rotation is clockwise degrees.
					node.setRotation(-ccMacros.CC_RADIANS_TO_DEGREES(node.currentAngle * physicState + node.prevAngle * (1.0f - physicState)));
				}
			}
		}
	}

	/**
	 * Returns the shared tempCameraPosition. Its value is overwritten by the next call.
	 */
	private CGPoint ccpMultInPlace(float x, float y, float s) {
		tempCameraPosition.x = x * s;
		tempCameraPosition.y = y * s;
		return tempCameraPosition;
	}

	public void updateCamera() {
		if (hero_ != null && followActive) {
			CGPoint tempPos = CGPoint.ccpSub(halfScreenSize, hero_.getPosition());

			// restrict camera position to boundaries
			setPosition(CGPoint.ccp(CLAMP(tempPos.x, leftBoundary, rightBoundary), CLAMP(tempPos.y, bottomBoundary, topBoundary)));

			CGPoint pos = position_;
			// When the level fits the screen in both directions, the layer stays at the fixed
			// offset and does not follow the hero.
			if (!(BIGLEVELW || BIGLEVELH)) {
				setPosition(ccpMultInPlace(cameraOffset_.x, cameraOffset_.y, GLOBALSCALE));
			} else {
				setPosition(ccpMultInPlace(pos.x + cameraOffset_.x, pos.y + cameraOffset_.y, GLOBALSCALE));
			}
		}
	}

	/*
	 * Stores the previous and current physics state of every sprite body for interpolation
	 */
	public void updateSpritesState() {

		// for prev & current step
		Array<Body> bodies = new Array<Body>();
		world_.getBodies(bodies);
		for (Body body : bodies) {
			BodyNode node = (BodyNode) body.getUserData();
			if (node != null && node.body_ == body && (node.properties_ & BodyNode.BN_PROPERTY_SPRITE_UPDATED_BY_PHYSICS) > 0) {
				node.prevX = node.currentX;
				node.prevY = node.currentY;

				Vector2 pos = body.getPosition();

				node.currentX = pos.x;
				node.currentY = pos.y;
				// store the angle

				if (!body.isFixedRotation()) {
					node.prevAngle = node.currentAngle;
					node.currentAngle = body.getAngle();
				}
			}
		}
	}

	public void gravityChangeRocks() {
	}

	public void skipNextCall() {
	}

	public void updateTime() {
	}

	public void start_next() {
	}

	public abstract void restartLev();

	public void gameOver() {
		gameState_ = kGameStateGameOver;
		// Stop scoring
		unschedule("timer");
		// Call Hud to do the summary
		hud_.levelSummaryCall(this);
	}

	public void increaseLife(int lifeIncrease) {
		lives_ += lifeIncrease;
		hud_.onUpdateLives(lives_);

		// This branch runs only when a decrease lands exactly on zero lives. The restart is
		// deferred to the next update.
		if (lifeIncrease < 0 && lives_ == 0) {
			this.gameState_ = kGameStatePaused;
			int dieCount = LevelsMenuScene.loadPlist(-3, -1);
			if (++dieCount >= 100) {
			}
			LevelsMenuScene.saveData(-3, -1, dieCount);
			hud_.pendingRestart = true;
			requestCleanUpAndRestart = true;
		}
	}

	abstract CCNode particleBackground();

	public void increaseScore(int i) {
		this.score_ += i;
		hud_.onUpdateScore(this.score_);
	}

	/*
	 * Callback defined in PhysicsCallback. Subclasses should override this method and call super first to handle the generic
	 * callbacks, for any additional callbacks they want to handle.
	 */
	@Override
	public void physicsCallbackWithBody(Body body, String gameAttribs) {

		// parse the game attribs and create the appropiated object
		if (gameAttribs == null) {
			ccMacros.CCLOG("GameNode", "LevelSVG: physicsCallbackWithBody: null attribs");
			return;
		}

		// initial split
		String[] keyvalues = gameAttribs.split(",");
		if (keyvalues == null || keyvalues.length == 0) {
			ccMacros.CCLOG("GameNode", "LevelSVG: physicsCallbackWithBody: empty attribs");
			return;
		}

		BodyNode node = null;

		for (int i = 0; i < keyvalues.length; i++) {
			String[] arr = keyvalues[i].split("=");
			String key = arr[0];
			String value = arr[1];
			// Keys are compared case-insensitively. Values keep their case because they name
			// classes.
			key = key.toLowerCase();
			if (key.equals("object")) {

				// try to parse the class name and create it
				try {
					// The class must live in this package and have a public (Body, GameNode)
					// constructor. A later "object" entry replaces an earlier one.
					String name = "com.jalmero.eccgames.rith." + value;
					Class<?> nodeClass = Class.forName(name);
					Class<?>[] paramtypes = { Body.class, GameNode.class };
					Constructor<?> cs = nodeClass.getConstructor(paramtypes);
					node = (BodyNode) cs.newInstance(body, this);
				} catch (Exception e) {
					ccMacros.CCLOG("GameNode", String.format("GameNode: WARNING: Don't know how to create class: %s", value));

					// try switching between uppercase & lowercase
					String newClassName = null;
					if (Character.isLowerCase(value.charAt(0))) {
						newClassName = Character.toUpperCase(value.charAt(0)) + value.substring(1);
					} else if (Character.isUpperCase(value.charAt(0))) {
						newClassName = Character.toLowerCase(value.charAt(0)) + value.substring(1);
					}
					if (newClassName != null) {
						try {
							String name = "com.jalmero.eccgames.rith." + newClassName;
							Class<?> nodeClass = Class.forName(name);
							Class<?>[] paramtypes = { Body.class, GameNode.class };
							Constructor<?> cs = nodeClass.getConstructor(paramtypes);
							node = (BodyNode) cs.newInstance(body, this);

							ccMacros.CCLOG("GameNode", String.format("GameNode: created class: %s", newClassName));
						} catch (Exception e2) {
							ccMacros.CCLOG("GameNode", String.format("GameNode: WARNING: Don't know how to create class: %s", newClassName));
						}
					}
				}

			} else if (key.equals("objectparams")) {
				HashMap<String, String> dict = new HashMap<String, String>(10);
				String[] params = value.split(";");
				for (int p = 0; p < params.length; p++) {
					String param = params[p];
					String[] keyval = param.split(":");
					dict.put(keyval[0], keyval[1]);
				}
				if (node != null) {
					node.setParameters(dict);
				}
			} else {
				ccMacros.CCLOG("GameNode", String.format("Game Scene callback: unrecognized key: %s", key));
			}
		}

		// add the created body node to the scene
		if (node != null) {
			this.addBodyNode(node, 0);
		}
	}

	/*
	 * Subclass responsibility to override this method and add the bodynode when the scene is ready.
	 */
	public void addBodyNode(BodyNode bodyNode, int z) {
		ccMacros.CCLOG("GameNode", "LevelSVG: GameNode#addBodyNode override me");
	}

	/*
	 * Used for override by subclasses to handle unique animation and almost endlings.
	 */
	public abstract void almostOver(CGPoint loc);

	static GameNode activeGameNode = null;
}
