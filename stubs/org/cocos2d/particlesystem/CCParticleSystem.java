// Stand-in for the cocos2d-android engine's CCParticleSystem, written from the game's calls; it draws nothing.
// It keeps the settings it is given and whether it is emitting. When it stops with autoRemoveOnFinish
// set, it removes itself from its parent once its particles' life (life + lifeVar) has passed.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/**
 * Emits, moves and counts no particles, so the emitter settings only take effect through their
 * getters. The cocos2d engine removes an auto-removing system once its live particle count reaches
 * zero. Here a removeWhenFinished timer of life + lifeVar seconds does it instead, set only if
 * stopSystem is called while the node runs.
 */
public class CCParticleSystem extends CCNode {
	protected ccColor4F endColor = new ccColor4F(1, 1, 1, 1);
	protected ccColor4F endColorVar = new ccColor4F(0, 0, 0, 0);
	private ccColor4F startColor = new ccColor4F(1, 1, 1, 1);
	private ccColor4F startColorVar = new ccColor4F(0, 0, 0, 0);
	private final int totalParticles;
	private boolean active = true;
	private boolean autoRemoveOnFinish;
	private boolean blendAdditive;
	private int emitterMode;
	private int positionType;
	private CGPoint gravity = CGPoint.ccp(0, 0);
	private CCTexture2D texture;
	private float angle;
	private float startSize, startSizeVar, endSize, endSizeVar;
	private float startSpin, startSpinVar, endSpin, endSpinVar;
	private float life = 1, lifeVar;
	private float speed, speedVar;
	private float emissionRate;

	protected CCParticleSystem(int totalParticles) {
		this.totalParticles = totalParticles;
	}

	public int getTotalParticles() {
		return totalParticles;
	}

	public void stopSystem() {
		active = false;
		if (autoRemoveOnFinish && isRunning()) schedule("removeWhenFinished", life + lifeVar);
	}

	public void resetSystem() {
		active = true;
		unschedule("removeWhenFinished");
	}

	/** Timer set by stopSystem: the last particles have died. */
	public void removeWhenFinished(float dt) {
		unschedule("removeWhenFinished");
		removeFromParentAndCleanup(true);
	}

	public void setAutoRemoveOnFinish(boolean autoRemove) {
		autoRemoveOnFinish = autoRemove;
	}

	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}

	public void setEmitterMode(int mode) {
		emitterMode = mode;
	}

	public void setPositionType(int type) {
		positionType = type;
	}

	public void setGravity(CGPoint gravity) {
		this.gravity = gravity;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setStartColor(ccColor4F color) {
		startColor = color;
	}

	public ccColor4F getStartColor() {
		return startColor;
	}

	public void setStartColorVar(ccColor4F color) {
		startColorVar = color;
	}

	public ccColor4F getStartColorVar() {
		return startColorVar;
	}

	public void setEndColor(ccColor4F color) {
		endColor = color;
	}

	public void setEndColorVar(ccColor4F color) {
		endColorVar = color;
	}

	public void setStartSize(float size) {
		startSize = size;
	}

	public void setStartSizeVar(float size) {
		startSizeVar = size;
	}

	public void setEndSize(float size) {
		endSize = size;
	}

	public void setEndSizeVar(float size) {
		endSizeVar = size;
	}

	public void setStartSpin(float spin) {
		startSpin = spin;
	}

	public void setStartSpinVar(float spin) {
		startSpinVar = spin;
	}

	public void setEndSpin(float spin) {
		endSpin = spin;
	}

	public void setEndSpinVar(float spin) {
		endSpinVar = spin;
	}

	public void setLife(float life) {
		this.life = life;
	}

	public float getLife() {
		return life;
	}

	public void setLifeVar(float lifeVar) {
		this.lifeVar = lifeVar;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setSpeedVar(float speedVar) {
		this.speedVar = speedVar;
	}

	public void setEmissionRate(float rate) {
		emissionRate = rate;
	}
}
