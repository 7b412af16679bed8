// Stand-in for the cocos2d-android engine's CCParallaxNode, written from the game's calls; it draws nothing.
// Each frame, with P the node's position on screen (its own position plus its ancestors'; scale is
// ignored), each child added with a ratio is placed at offset + ratio * P - P, so on screen it sits at
// offset + ratio * P: ratio 1 moves with the node, ratio 0 stays put.
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;

public class CCParallaxNode extends CCNode {
	// child -> {ratioX, ratioY, offsetX, offsetY}
	private final HashMap<CCNode, float[]> parallax = new HashMap<CCNode, float[]>();

	public static CCParallaxNode node() {
		return new CCParallaxNode();
	}

	public void addChild(CCNode child, int z, float ratioX, float ratioY, float offsetX, float offsetY) {
		parallax.put(child, new float[] { ratioX, ratioY, offsetX, offsetY });
		addChild(child, z);
		placeChildren();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		scheduleUpdate(0);
		placeChildren();
	}

	@Override
	public void onExit() {
		unscheduleUpdate();
		super.onExit();
	}

	@Override
	public void update(float dt) {
		placeChildren();
	}

	private void placeChildren() {
		List<CCNode> children = getChildren();
		if (children == null) return;
		float px = 0, py = 0;
		for (CCNode n = this; n != null; n = n.getParent()) {
			CGPoint p = n.getPosition();
			px += p.x;
			py += p.y;
		}
		for (CCNode child : children) {
			float[] r = parallax.get(child);
			if (r != null) child.setPosition(r[2] + r[0] * px - px, r[3] + r[1] * py - py);
		}
	}
}
