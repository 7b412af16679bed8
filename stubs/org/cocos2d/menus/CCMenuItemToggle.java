// Stand-in for the cocos2d-android engine's CCMenuItemToggle, written from the game's calls; it draws nothing.
// The sub-items are children centred on the toggle; only the selected one is visible. Activating the
// toggle selects the next sub-item (wrapping) before the selector runs.
package org.cocos2d.menus;

import java.util.ArrayList;

import org.cocos2d.types.CGSize;

public class CCMenuItemToggle extends CCMenuItem {
	private final ArrayList<CCMenuItem> subItems_ = new ArrayList<CCMenuItem>();
	private int selectedIndex_;

	private CCMenuItemToggle(Object target, String selector, CCMenuItem... items) {
		super(target, selector);
		for (CCMenuItem item : items) {
			subItems_.add(item);
			addChild(item);
		}
		setSelectedIndex(0);
	}

	public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	public ArrayList<CCMenuItem> getSubItemsRef() {
		return subItems_;
	}

	public int selectedIndex() {
		return selectedIndex_;
	}

	/** Shows that sub-item alone and takes its size. */
	public void setSelectedIndex(int index) {
		selectedIndex_ = index;
		for (int i = 0; i < subItems_.size(); i++)
			subItems_.get(i).setVisible(i == index);
		CGSize s = subItems_.get(index).getContentSize();
		setContentSize(CGSize.make(s.width, s.height));
		for (CCMenuItem item : subItems_)
			item.setPosition(s.width / 2, s.height / 2);
	}

	@Override
	void selected() {
		subItems_.get(selectedIndex_).selected();
	}

	@Override
	void unselected() {
		subItems_.get(selectedIndex_).unselected();
	}

	@Override
	void activate() {
		setSelectedIndex((selectedIndex_ + 1) % subItems_.size());
		super.activate();
	}
}
