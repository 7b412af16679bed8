/*
 * Callback for nodes that react when a bullet object hits them.
 */
package com.jalmero.eccgames.rith;

public interface BodyNodeBulletProtocol 
{
	
    void touchedByBullet(Object bullet);

}
