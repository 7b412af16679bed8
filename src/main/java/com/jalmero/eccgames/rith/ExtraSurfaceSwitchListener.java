/*
 * Callbacks for when either the GL surface or the extra surface becomes visible.
 */
package com.jalmero.eccgames.rith;

public interface ExtraSurfaceSwitchListener {
	void glSurfaceVisible();
	void extraSurfaceVisible();
}
