/*
 * Shows case discussions as three swipeable pages kept in step with a row of three tabs. onCreate
 * inflates the layout and calls findViews, then init; findViews must run first because init uses
 * every view it looks up. init builds the tabs and attaches the pager adapter. Each page is a
 * fresh KnowledgeListFragment asked for the case list, with the case state to show passed in its
 * CASE_TYPE argument. Selecting a tab moves the pager to the same index, and swiping the pager
 * selects the matching tab, so the tabs and the pages must list the states in the same order.
 */
package com.telnenex.exploring;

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

public class CaseDiscussionActivity extends BaseActionBarActivity {
	public static final String TODO = "TODO";
	public static final String DOING = "DOING";
	public static final String DONE = "DONE";
	public static String CASE_TYPE = "CASE_TYPE";
	
	private TextView title;
	private ImageButton button_back;
	
	private ViewPager viewPager;
	private TabHost tabHost;
	private MyPagerAdapter myPagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_learning_fragment);
		findViews();
		init();
	}
	
	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.my_learning_pager);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
	}
	
	private void init() {
		title.setText("案例讨论");
		button_back.setVisibility(View.VISIBLE);
		
		TextView text_doing = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tabwidget_item, null);
		TextView text_done = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tabwidget_item, null);
		TextView text_todo = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tabwidget_item, null);
		
		text_doing.setText("正在进行");
		text_done.setText("已关闭");
		text_todo.setText("预告");

		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(DOING).setIndicator(text_doing).setContent(new TabFactory(this)));
		tabHost.addTab(tabHost.newTabSpec(DONE).setIndicator(text_done).setContent(new TabFactory(this)));
		tabHost.addTab(tabHost.newTabSpec(TODO).setIndicator(text_todo).setContent(new TabFactory(this)));
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				viewPager.setCurrentItem(tabHost.getCurrentTab());
			}
		});
		
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}
		});
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter {
		private KnowledgeListFragment innerFragment;
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return 3;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Builds a new fragment for each requested position, and the field keeps only the one
			// created last. Since getCount returns 3, only positions 0 to 2 arrive here, and each
			// one has a case in the switch.
			innerFragment = new KnowledgeListFragment();
			Bundle args = new Bundle();
			args.putInt("LIST_TYPE", KnowledgeListFragment.CASE_LIST);
			switch (position) {
			case 0:
				args.putString(CASE_TYPE, DOING);
				break;
			case 1:
				args.putString(CASE_TYPE, DONE);
				break;
			case 2:
				args.putString(CASE_TYPE, TODO);
				break;
			}
			innerFragment.setArguments(args);
			return innerFragment;
		}
	}
	
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			// Tab content is an empty zero-size view because the visible page comes from the
			// ViewPager, not from the TabHost.
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}
}
