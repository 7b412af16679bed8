// Stand-in for the cocos2d-android engine's CGPoint, written from the game's calls; it draws nothing.
package org.cocos2d.types;

public class CGPoint {
	public float x;
	public float y;

	public CGPoint() {
	}

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint zero() {
		return new CGPoint();
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	public static CGPoint ccpMult(CGPoint p, float s) {
		return new CGPoint(p.x * s, p.y * s);
	}

	public static CGPoint ccpSub(CGPoint a, CGPoint b) {
		return new CGPoint(a.x - b.x, a.y - b.y);
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return new CGPoint(a.x + b.x, a.y + b.y);
	}

	/** The unit vector in p's direction; (0, 0) stays (0, 0). */
	public static CGPoint ccpNormalize(CGPoint p) {
		// The zero-length case differs from cocos2d, which divides by the length with no check, so
		// a zero vector there gives non-finite components.
		float len = (float) Math.hypot(p.x, p.y);
		return len == 0 ? new CGPoint() : new CGPoint(p.x / len, p.y / len);
	}
}
