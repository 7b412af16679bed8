// Stand-in for the cocos2d-android engine's CCQuadParticleSystem, written from the game's calls; it draws nothing.
// particleWithFile reads no file: it gives a system of 100 particles with the default settings.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	private static final int FILE_PARTICLES = 100;

	protected CCQuadParticleSystem(int totalParticles) {
		super(totalParticles);
	}

	public static CCQuadParticleSystem particleWithFile(String name) {
		return new CCQuadParticleSystem(FILE_PARTICLES);
	}
}
