/*
 * Footprint screen with four tabs, for points, history, favorites and offline, whose content lives
 * in a ViewPager. The TabHost only draws the tab headers. Selecting a tab moves the pager, and
 * swiping the pager selects the matching tab, so the two indices stay equal. The first page is a
 * points fragment; the others are knowledge list fragments told which list to show through a
 * LIST_TYPE argument.
 */
package com.telnenex.personal.footprint;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.KnowledgeListFragment;

/**
 * 我的足迹：学习积分、历史、收藏、离线
 */
public class FootprintActivity extends BaseActionBarActivity {
	/**
	 * Both the tab count and the pager's page count come from this array, so positions 0 to 3 line
	 * up.
	 */
	private static final String[] TAB_NAMES = { "学习积分", "历史", "收藏", "离线" };

	private TextView title;
	private ImageButton button_back;

	private ViewPager viewPager;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_footprint);
		findViews();
		init();
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.footprint_pager);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
	}

	private void init() {
		title.setText("我的足迹");
		button_back.setVisibility(View.VISIBLE);

		// setup must run before addTab when the TabHost is found by id and not used inside a
		// TabActivity.
		tabHost.setup();
		for (String name : TAB_NAMES) {
			TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tabwidget_item, null);
			tab.setText(name);
			tabHost.addTab(tabHost.newTabSpec(name).setIndicator(tab).setContent(new TabFactory(this)));
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Only copies the index; the tag argument is the tab name and is not used.
				viewPager.setCurrentItem(tabHost.getCurrentTab());
			}
		});

		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}
		});
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return TAB_NAMES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the points fragment; positions 1, 2 and 3 map to the history, favorite
			// and offline lists.
			if (position == 0) {
				return new LearningScoreFragment();
			}
			KnowledgeListFragment listFragment = new KnowledgeListFragment();
			Bundle args = new Bundle();
			switch (position) {
			case 1:
				args.putInt(KnowledgeListFragment.LIST_TYPE, KnowledgeListFragment.HISTORY_LIST);
				break;
			case 2:
				args.putInt(KnowledgeListFragment.LIST_TYPE, KnowledgeListFragment.FAVORITE_LIST);
				break;
			case 3:
				args.putInt(KnowledgeListFragment.LIST_TYPE, KnowledgeListFragment.OFFLINE_LIST);
				break;
			}
			listFragment.setArguments(args);
			return listFragment;
		}
	}

	/**
	 * Each tab's content is an empty zero-sized view, because TabHost requires content while the
	 * pager shows the real pages.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}
}
