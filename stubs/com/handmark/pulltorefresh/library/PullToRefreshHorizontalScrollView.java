/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): a pull-to-refresh
 * HorizontalScrollView, pulled sideways (its start is the left edge, its end the right edge).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

	public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}

	@Override
	HorizontalScrollView createRefreshableView(Context context) {
		return new HorizontalScrollView(context);
	}
}
