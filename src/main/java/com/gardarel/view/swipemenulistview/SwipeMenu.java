package com.gardarel.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one list row when it is swiped left, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

}
