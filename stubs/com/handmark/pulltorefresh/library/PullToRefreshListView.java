/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): a pull-to-refresh
 * ListView. As in the library, the start indicator sits in a header of the list, so item positions count
 * that header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
		removeView(startIndicator);
		FrameLayout header = new FrameLayout(context);
		header.addView(startIndicator);
		// Only the start indicator joins the list. The library also puts the end one in a footer.
		refreshableView.addHeaderView(header, null, false);
	}

	@Override
	ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}
}
