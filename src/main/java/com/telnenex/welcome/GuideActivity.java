/*
 * Runs the first-launch guide: three images in a pager, left by a swipe from the last page. Each
 * touch passes to a gesture detector in dispatchTouchEvent before normal dispatch. The page-change
 * listener marks when the last page is showing. The fling handler then opens the screen returned
 * by SomeUtil.tryToAutoLogin, but only when that mark is set and the fling covers the pixel
 * threshold set in onCreate.
 */
package com.telnenex.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnenex.R;
import com.telnenex.common.BaseActivity;
import com.telnenex.util.SomeUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;

	/**
	 * Page views are built once in initGuidePage; the adapter indexes this list by page position,
	 * so its order is the page order.
	 */
	private ArrayList<View> mListViews = new ArrayList<View>();

	// 标记在GuideActivity中，是不是最后一页，是的话，就向右滑动，就跳进下一个Activity
	private boolean toNextStep;

	// 手势检测
	private GestureDetector detector;
	// 算定标志的滑动宽度
	private int flaggingWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome);

		viewPager = (ViewPager) this.findViewById(R.id.welcome_view_pager);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				new DisplayMetrics());

		flaggingWidth = dm.widthPixels;
		// When the width read is zero, the swipe threshold falls back to 60 pixels.
		flaggingWidth = (flaggingWidth == 0) ? 60 : flaggingWidth;

		detector = new GestureDetector(new GestureListener());
		initGuidePage();
	}

	/**
	 * 初始化引导页的数据
	 * 
	 */
	private void initGuidePage() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		viewPager.setVisibility(View.VISIBLE);
		ImageView iv1 = (ImageView) mInflater.inflate(
				R.layout.guide_image_view, null);
		ImageView iv2 = (ImageView) mInflater.inflate(
				R.layout.guide_image_view, null);
		ImageView iv3 = (ImageView) mInflater.inflate(
				R.layout.guide_image_view, null);

		iv1.setImageResource(R.drawable.guide_1);
		iv2.setImageResource(R.drawable.guide_2);
		iv3.setImageResource(R.drawable.guide_3);

		mListViews.add(iv1);
		mListViews.add(iv2);
		mListViews.add(iv3);

		// The adapter is set only after the list is filled, because the page count is the list
		// size.
		viewPager.setAdapter(new GuideAdapter());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position 2 is the third and last page; any other page clears the flag, so
				// swiping back disarms the exit.
				if (position == 2) {
					// 标记在GuideActivity中，是不是最后一页，是的话，就向右滑动，就跳进下一个Activity
					toNextStep = true;
				} else {
					toNextStep = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 实现左右滑动的手势检测
	 * 
	 */
	private final class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * e1 ：滑动的起点 ， e2： 滑动的终点
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A leftward fling, for example from x=400 to x=320, gives 80, which passes a 60-pixel
			// threshold; it only acts on the last page.
			if (e1.getX() - e2.getX() >= flaggingWidth && toNextStep) {
				startActivity(new Intent(GuideActivity.this, SomeUtil
						.tryToAutoLogin(GuideActivity.this)));
				// Closing the guide keeps Back from returning to it.
				finish();
			}
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		/**
		 * detector如果返回了true的话，那么把事件改为取消， 触发手势的点，不继续向下传递；
		 * 否则的话，向下传递这个消息。
		 */
		if (detector.onTouchEvent(ev)) {
			// A touch the detector reports as handled reaches the views as a cancel, so the pager
			// does not also act on it.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	private final class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Reuses the prebuilt view for this position and returns it as the page key, which
			// isViewFromObject matches by identity.
			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
