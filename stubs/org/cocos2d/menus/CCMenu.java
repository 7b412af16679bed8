// Stand-in for the cocos2d-android engine's CCMenu, written from the game's calls; it draws nothing.
// Its children are the menu items. A touch that goes down on an item shows the item pressed, and
// activates it if it comes up on the same item (CCTouchDispatcher offers touches to menus first).
package org.cocos2d.menus;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
	// space between rows and between columns in alignItemsInColumns
	private static final float COLUMN_PADDING = 5;

	private CCMenuItem pressed_;
	private CCMenuItem began_;

	/** A menu at the middle of the window, holding the items. */
	public static CCMenu menu(CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		CGSize s = CCDirector.sharedDirector().winSize();
		menu.setPosition(s.width / 2, s.height / 2);
		for (CCMenuItem item : items)
			menu.addChild(item);
		return menu;
	}

	// ---- layout: items centred on the menu's position, by their scaled content sizes

	public void alignItemsVertically() {
		alignItemsVertically(0);
	}

	/** Top to bottom in child order. */
	public void alignItemsVertically(float padding) {
		List<CCMenuItem> items = items();
		float height = -padding;
		for (CCMenuItem item : items)
			height += item.getContentSize().height * item.getScaleY() + padding;
		float y = height / 2;
		for (CCMenuItem item : items) {
			float h = item.getContentSize().height * item.getScaleY();
			item.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}

	/** Left to right in child order. */
	public void alignItemsHorizontally(float padding) {
		alignRow(items(), padding, 0);
	}

	/** Rows from the top, each holding the given number of items side by side. */
	public void alignItemsInColumns(int... columns) {
		List<CCMenuItem> items = items();
		ArrayList<List<CCMenuItem>> rows = new ArrayList<List<CCMenuItem>>();
		float height = -COLUMN_PADDING;
		int next = 0;
		for (int count : columns) {
			List<CCMenuItem> row = items.subList(next, Math.min(items.size(), next + count));
			next += row.size();
			rows.add(row);
			height += rowHeight(row) + COLUMN_PADDING;
		}
		float y = height / 2;
		for (List<CCMenuItem> row : rows) {
			float h = rowHeight(row);
			alignRow(row, COLUMN_PADDING, y - h / 2);
			y -= h + COLUMN_PADDING;
		}
	}

	/** Puts the pressed item back to normal and forgets the touch. */
	public void reset() {
		press(null);
		began_ = null;
	}

	private List<CCMenuItem> items() {
		ArrayList<CCMenuItem> items = new ArrayList<CCMenuItem>();
		if (getChildren() != null)
			for (CCNode child : getChildren())
				if (child instanceof CCMenuItem)
					items.add((CCMenuItem) child);
		return items;
	}

	private static float rowHeight(List<CCMenuItem> row) {
		float h = 0;
		for (CCMenuItem item : row)
			h = Math.max(h, item.getContentSize().height * item.getScaleY());
		return h;
	}

	private static void alignRow(List<CCMenuItem> row, float padding, float y) {
		float width = -padding;
		for (CCMenuItem item : row)
			width += item.getContentSize().width * item.getScaleX() + padding;
		float x = -width / 2;
		for (CCMenuItem item : row) {
			float w = item.getContentSize().width * item.getScaleX();
			item.setPosition(x + w / 2, y);
			x += w + padding;
		}
	}

	// ---- touches

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		began_ = itemAt(event);
		press(began_);
		return began_ != null;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		press(itemAt(event));
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItem item = itemAt(event);
		CCMenuItem began = began_;
		reset();
		if (item != null && item == began)
			item.activate();
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		reset();
		return true;
	}

	private void press(CCMenuItem item) {
		if (pressed_ == item)
			return;
		if (pressed_ != null)
			pressed_.unselected();
		pressed_ = item;
		if (item != null)
			item.selected();
	}

	/** The visible item under the touch, top first; none while the menu or an ancestor is hidden or not running. */
	private CCMenuItem itemAt(MotionEvent event) {
		if (!isRunning())
			return null;
		for (CCNode n = this; n != null; n = n.getParent())
			if (!n.getVisible())
				return null;
		CGPoint gl = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		CGPoint p = convertToNodeSpaceAR(gl.x, gl.y);
		List<CCNode> children = getChildren();
		for (int i = children == null ? -1 : children.size() - 1; i >= 0; i--) {
			CCNode child = children.get(i);
			if (child instanceof CCMenuItem && child.getVisible() && CGRect.containsPoint(child.getBoundingBox(), p))
				return (CCMenuItem) child;
		}
		return null;
	}
}
