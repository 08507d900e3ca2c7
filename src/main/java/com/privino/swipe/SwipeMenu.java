package com.privino.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row of a SwipeMenuListView shows when it is swiped open. A button's index is
 * its place in the order the buttons were added.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private final int mViewType;

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * The view type the list's adapter gives the row, so a creator can build different menus (or
     * none) for different kinds of rows.
     */
    public int getViewType() {
        return mViewType;
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
