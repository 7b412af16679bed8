// Stand-in for the cocos2d-android engine's CGRect, written from the game's calls; it draws nothing.
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin;
	public CGSize size;

	/** Keeps copies, so changing the rect leaves the arguments alone. */
	public CGRect(CGPoint origin, CGSize size) {
		this.origin = CGPoint.make(origin.x, origin.y);
		this.size = CGSize.make(size.width, size.height);
	}

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(CGPoint.make(x, y), CGSize.make(w, h));
	}

	/** Edges included. */
	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= r.origin.x && p.x <= r.origin.x + r.size.width
				&& p.y >= r.origin.y && p.y <= r.origin.y + r.size.height;
	}
}
