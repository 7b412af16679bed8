/*
 * Snow particle system whose getters expose its end colour and end colour variance; the particle
 * count goes straight to the parent.
 */
package com.jalmero.eccgames.rith;

import org.cocos2d.particlesystem.CCParticleSnow;
import org.cocos2d.types.ccColor4F;

public class CCRITHParticleSnow extends CCParticleSnow {
	public CCRITHParticleSnow(int particleCount) {
		super(particleCount);
	}
	
	public ccColor4F getEndColor()
	{ 
		return this.endColor;
	}
	
	public ccColor4F getEndColorVar()
	{
		return this.endColorVar;
	}
}
