/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): a pull-to-refresh
 * ScrollView, with the fork's scrollToY (scroll the content to a y offset) and getCurentScrollY (the
 * content's current y offset).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	@Override
	ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	public void scrollToY(int y) {
		refreshableView.scrollTo(0, y);
	}

	public int getCurentScrollY() {
		return refreshableView.getScrollY();
	}
}
