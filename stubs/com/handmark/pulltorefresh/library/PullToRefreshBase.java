/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): a LinearLayout
 * hosting a scrolling view (the refreshable view) between a start and an end indicator. Dragging the
 * refreshable view past its start edge (down, or right for a horizontal one) or past its end edge (up, or
 * left), as far as the mode allows, and letting go after pulling far enough starts a refresh: the indicator
 * at that edge shows and the refresh listener is called; onRefreshComplete hides the indicator again.
 * Views written inside this view in a layout go into the refreshable view; the layout's attributes stay
 * with this outer view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED(false, false), PULL_FROM_END(false, true), BOTH(true, true);

		final boolean start;
		final boolean end;

		Mode(boolean start, boolean end) {
			this.start = start;
			this.end = end;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	final T refreshableView;
	final TextView startIndicator;
	private final TextView endIndicator;
	private final boolean horizontal;
	private final int touchSlop;
	private final int pullDistance;

	/**
	 * Starts disabled until setMode is called. The library defaults to pulling from the start, or
	 * takes the layout's ptrMode.
	 */
	private Mode mode = Mode.DISABLED;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean scrollingWhileRefreshing;
	private boolean refreshing;
	private float downPos;
	private int pullFrom = PULL_NONE;

	PullToRefreshBase(Context context, AttributeSet attrs, boolean horizontal) {
		super(context, attrs);
		this.horizontal = horizontal;
		setOrientation(horizontal ? HORIZONTAL : VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is a fixed 40 dp of content offset, so 80 dp of finger travel, since the content
		// follows half the drag. The library compares the pull with its indicator's size instead.
		pullDistance = (int) (40 * getResources().getDisplayMetrics().density);
		startIndicator = newIndicator(context);
		endIndicator = newIndicator(context);
		refreshableView = createRefreshableView(context);
		super.addView(startIndicator, -1, generateDefaultLayoutParams());
		super.addView(refreshableView, -1, horizontal ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
				: new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(endIndicator, -1, generateDefaultLayoutParams());
	}

	abstract T createRefreshableView(Context context);

	private static TextView newIndicator(Context context) {
		TextView indicator = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setGravity(Gravity.CENTER);
		indicator.setText("正在载入…");
		indicator.setVisibility(GONE);
		return indicator;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	public void onRefreshComplete() {
		refreshing = false;
		startIndicator.setVisibility(GONE);
		endIndicator.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPos = position(event);
			pullFrom = PULL_NONE;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			checkPull(event);
		}
		return pullFrom != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPos = position(event);
			pullFrom = PULL_NONE;
			return mode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (pullFrom == PULL_NONE) {
				checkPull(event);
			}
			if (pullFrom != PULL_NONE) {
				int offset = pullOffset(event);
				scrollTo(horizontal ? -offset : 0, horizontal ? 0 : -offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = pullFrom;
			boolean pulledFar = from != PULL_NONE && Math.abs(pullOffset(event)) >= pullDistance;
			pullFrom = PULL_NONE;
			scrollTo(0, 0);
			if (pulledFar && event.getAction() == MotionEvent.ACTION_UP) {
				startRefresh(from == PULL_START);
			}
			return true;
		}
		return false;
	}

	private float position(MotionEvent event) {
		return horizontal ? event.getX() : event.getY();
	}

	private void checkPull(MotionEvent event) {
		float diff = position(event) - downPos;
		if (diff > touchSlop && mode.start && !canScroll(-1)) {
			pullFrom = PULL_START;
		} else if (diff < -touchSlop && mode.end && !canScroll(1)) {
			pullFrom = PULL_END;
		}
	}

	private boolean canScroll(int direction) {
		return horizontal ? refreshableView.canScrollHorizontally(direction)
				: refreshableView.canScrollVertically(direction);
	}

	/** How far the content follows the finger: half the drag, towards the pulled edge only. */
	private int pullOffset(MotionEvent event) {
		float diff = position(event) - downPos;
		return (int) (pullFrom == PULL_START ? Math.max(0, diff) : Math.min(0, diff)) / 2;
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		(fromStart ? startIndicator : endIndicator).setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
