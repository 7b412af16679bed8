// Stand-in for the cocos2d-android engine's CCParticleSnow, written from the game's calls; it draws nothing.
// It emits until stopped.
package org.cocos2d.particlesystem;

public class CCParticleSnow extends CCQuadParticleSystem {
	public CCParticleSnow(int totalParticles) {
		super(totalParticles);
	}
}
