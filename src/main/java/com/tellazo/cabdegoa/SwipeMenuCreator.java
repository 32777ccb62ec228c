package com.tellazo.cabdegoa;

/**
 * Builds the swipe menu of each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
