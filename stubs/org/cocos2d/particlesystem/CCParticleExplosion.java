// Stand-in for the cocos2d-android engine's CCParticleExplosion, written from the game's calls; it draws nothing.
// It lets out all its particles at once, so its emission stops as soon as it is on screen.
package org.cocos2d.particlesystem;

public class CCParticleExplosion extends CCQuadParticleSystem {
	public CCParticleExplosion(int totalParticles) {
		super(totalParticles);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		stopSystem();
	}
}
