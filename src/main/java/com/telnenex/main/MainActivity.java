package com.telnenex.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.model.GetCount;
import com.telnenex.exploring.SearchActivity;
import com.telnenex.talent.TalentCategoryActivity;
import com.galrania.core.util.LogUtil;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the four main tabs and their "new" badges. It observes DataCenter only between onResume
 * and onPause, so badge updates arrive only while this screen is in front.
 */
public class MainActivity extends BaseActionBarActivity implements Observer {

	private FragmentTabHost mTabHost;
	private ImageButton titleRight;
	private TextView title;
	private SharedPreferences mSpPreferences;
	public static final String TAB_TAG="TAB_TAG";
	public static final String TAB_1="MY_LEARNING";
	public static final String TAB_2="TALENT_EXPANDING";
	public static final String TAB_3="EXPLORING";
	public static final String TAB_4="PERSONAL_CENTER";
	
	public static final String COUNT_FILE_NAME="ceibs_count";
	public static final String COUNT_STUDY="study_count";
	public static final String COUNT_ABILITY="ability_count";
	public static final String COUNT_MESSAGE="message_count";
	public static final String PUBLIC_HAS_NEW="public_has_new";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "MainActivity.onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		new GetCount(this).execute();
		findViews();
		init();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String currentTabTag=MainActivity.TAB_1;
		if(intent.getExtras()!=null){
			currentTabTag=intent.getExtras().getString(MainActivity.TAB_TAG);
		}
		mTabHost.setCurrentTabByTag(currentTabTag);
		LogUtil.d("ceibs.info", "MainActivity.onNewIntent(): 当前应跳转到的TAB_TAG: "+currentTabTag);
	}
	private void findViews() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		titleRight = (ImageButton) findViewById(R.id.actionbar_right_button);
	}

	private void init() {
		title = (TextView) findViewById(R.id.actionbar_title);
		// Each tab needs its own inflated indicator because a view can have only one parent.
		View tabItem1 = LayoutInflater.from(this).inflate(
				R.layout.main_tab_item, null);
		ImageView tab_image1 = (ImageView) tabItem1
				.findViewById(R.id.tab_image);
		tab_image1.setImageResource(R.drawable.common_tab1);
		View tabItem2 = LayoutInflater.from(this).inflate(
				R.layout.main_tab_item, null);
		ImageView tab_image2 = (ImageView) tabItem2
				.findViewById(R.id.tab_image);
		tab_image2.setImageResource(R.drawable.common_tab2);
		View tabItem3 = LayoutInflater.from(this).inflate(
				R.layout.main_tab_item, null);
		ImageView tab_image3 = (ImageView) tabItem3
				.findViewById(R.id.tab_image);
		tab_image3.setImageResource(R.drawable.common_tab3);
		View tabItem4 = LayoutInflater.from(this).inflate(
				R.layout.main_tab_item, null);
		ImageView tab_image4 = (ImageView) tabItem4
				.findViewById(R.id.tab_image);
		tab_image4.setImageResource(R.drawable.common_tab4);

		// setup must come before addTab. The order of the addTab calls fixes the tab indexes 0 to
		// 3 that the badge code uses with getChildAt.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tabcontent);

		mTabHost.addTab(mTabHost.newTabSpec(TAB_1).setIndicator(tabItem1),
				MyLearningFragment.class, null);
		Bundle args = new Bundle();
		// Tells KnowledgeListFragment which list to show in this tab.
		args.putInt("LIST_TYPE", KnowledgeListFragment.TALENT_LIST);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_2).setIndicator(tabItem2),
				KnowledgeListFragment.class, args);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_3).setIndicator(
				tabItem3), ExploringFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_4).setIndicator(
				tabItem4), PersonalCenterFragment.class, null);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		 // The loop bound 4 must match the number of tabs added above.
		 for (int i = 0; i < 4; i++) {
			 if(i==mTabHost.getCurrentTab()){
				 mTabHost.getTabWidget()
				 .getChildAt(i).findViewById(R.id.tab_count).setVisibility(View.GONE);
			 }
		 	// Height scales with screen width at 66/480. For example, a 1080px-wide screen gives
		 	// 148px, and each tab is a quarter of the width, or 270px.
		 	mTabHost.getTabWidget().getChildTabViewAt(i).getLayoutParams().height=(int) (dm.widthPixels* 66.0 / 480.0);
		 	mTabHost.getTabWidget().getChildTabViewAt(i).getLayoutParams().width=(int) (dm.widthPixels* 1.0 / 4.0);
		 }

		// Called by hand for the starting tab, because the listener is only set afterwards and
		// does not fire for it.
		initActionBar(mTabHost.getCurrentTabTag());
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				initActionBar(tabId);
			}

		});

	}

	private void initActionBar(String tabId) {
		// Tags are matched ignoring case. Each branch replaces the right button's click listener
		// set by the previous branch.
		if (tabId.equalsIgnoreCase(TAB_1)) {
			title.setText(R.string.title_my_learning);
			titleRight.setVisibility(View.INVISIBLE);
			// 用户看到了新的学习内容，记下数量
			if (mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_count).getVisibility() == View.VISIBLE) {
				getCurrentSharedPreferences().edit().putInt(COUNT_STUDY, DataCenter.mCount.getStudyCount()).commit();
			}
			mTabHost.getTabWidget()
					.getChildAt(0).findViewById(R.id.tab_count).setVisibility(View.GONE);
		} else if (tabId.equalsIgnoreCase(TAB_2)) {
			title.setText(R.string.title_talent_enhance);
			titleRight.setVisibility(View.VISIBLE);
			titleRight.setImageResource(R.drawable.talent_list_1);
			titleRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent =new Intent(MainActivity.this,TalentCategoryActivity.class);
					startActivity(intent);
				}
			});
			mTabHost.getTabWidget()
					.getChildAt(1).findViewById(R.id.tab_count).setVisibility(View.GONE);
			// Unlike the first tab, this always stores the current count, so the badge clears once
			// the tab is opened.
			getCurrentSharedPreferences().edit().putInt(COUNT_ABILITY, DataCenter.mCount.getAbilityCount()).commit();
		} else if (tabId.equalsIgnoreCase(TAB_3)) {
			title.setText(R.string.title_exploring);
			titleRight.setImageResource(R.drawable.exlporing_square_9);
			titleRight.setVisibility(View.VISIBLE);
			titleRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(MainActivity.this,SearchActivity.class);
					startActivity(intent);	
				}
			});
			// Opening this tab clears the public-new flag that drives its badge in update.
			getCurrentSharedPreferences().edit().putBoolean(PUBLIC_HAS_NEW, false).commit();
		} else if (tabId.equalsIgnoreCase(TAB_4)) {
			title.setText(R.string.title_personal_center);
			titleRight.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with deleteObserver in onPause. Counts are refetched on every resume.
		DataCenter.getInstance().addObserver(this);

		new GetCount(this).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCenter.getInstance().deleteObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the task to the background instead of finishing, so the chosen tab is
			// kept.
			this.moveTaskToBack(true);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private SharedPreferences getCurrentSharedPreferences() {
		// Opened once and cached for the activity's lifetime.
		if (mSpPreferences == null) {
			mSpPreferences = this.getSharedPreferences(COUNT_FILE_NAME,
					MODE_PRIVATE);
		}
		return mSpPreferences;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observers must be sent a DataCenter.flag. Any other type makes this cast throw.
		DataCenter.flag flag=(DataCenter.flag)data;
		if (flag == DataCenter.flag.GET_COUNT_SUCCESS) {
				// A badge shows when the stored count is below the fetched one. Stored counts
				// default to 0, so any positive count shows the badge on first run.
				View tb1=mTabHost.getTabWidget()
						.getChildTabViewAt(0).findViewById(R.id.tab_count);
				if (tb1!=null
						&& getCurrentSharedPreferences().getInt(COUNT_STUDY, 0) <DataCenter.mCount
								.getStudyCount()) {

					tb1.setVisibility(View.VISIBLE);
				} else {
					tb1.setVisibility(View.GONE);
				}
				// 只在用户正看着"我的学习"时记下数量，否则新标记要留到用户看过
				if (mTabHost.getCurrentTab() == 0) {
					getCurrentSharedPreferences().edit().putInt(COUNT_STUDY, DataCenter.mCount.getStudyCount()).commit();
				}
			
				View tb2=mTabHost.getTabWidget()
						.getChildTabViewAt(1).findViewById(R.id.tab_count);
				if (tb2!=null
						&& getCurrentSharedPreferences().getInt(COUNT_ABILITY, 0) < DataCenter.mCount
								.getAbilityCount()) {

					tb2.setVisibility(View.VISIBLE);
				} else {
					tb2.setVisibility(View.GONE);
				}
				
				View tb3=mTabHost.getTabWidget()
						.getChildTabViewAt(2).findViewById(R.id.tab_count);
				if (tb3!=null &&getCurrentSharedPreferences().getBoolean(PUBLIC_HAS_NEW, false)) {
					tb3.setVisibility(View.VISIBLE);
				}else{
					tb3.setVisibility(View.GONE);
				}
				
				View tb4=mTabHost.getTabWidget()
						.getChildTabViewAt(3).findViewById(R.id.tab_count);
				if (tb4!=null &&getCurrentSharedPreferences().getInt(COUNT_MESSAGE, 0) < DataCenter.mCount
						.getMessageCountInt()) {
					tb4.setVisibility(View.VISIBLE);
				}else{
					tb4.setVisibility(View.GONE);
				}
				// Runs last, so when the public count map exists, its result overrides the tab-3
				// decision made above.
				refreshTabNew();
		}
		if(flag==DataCenter.flag.HIDE_TAB_3_COUNT){
			mTabHost.getTabWidget()
			.getChildAt(2).findViewById(R.id.tab_count).setVisibility(View.GONE);
		}
		if (flag == DataCenter.flag.HIDE_TAB_4_COUNT) {
			mTabHost.getTabWidget()
					.getChildAt(3).findViewById(R.id.tab_count).setVisibility(View.GONE);
		}
	}
	private void refreshTabNew(){
		// Each map key is stored in the same preferences file as its own last-seen count. Null
		// entries are skipped.
		if (DataCenter.mCount.getPublicCountMap() != null) {
			Iterator<String> iterator = DataCenter.mCount.getPublicCountMap().keySet().iterator();
			while (iterator.hasNext()) {
				String code = iterator.next();
				int cacheCount = getCurrentSharedPreferences().getInt(code, 0);
				if (DataCenter.mCount.getPublicCountMap().get(code) != null ) {
					if (cacheCount < DataCenter.mCount.getPublicCountMap().get(code).intValue()) {
						mTabHost.getTabWidget()
						.getChildAt(2).findViewById(R.id.tab_count).setVisibility(View.VISIBLE);
						// Returns at the first code with new items, so the tab-4 badge is left as
						// update set it.
						return;
					}
				} 
			}
			mTabHost.getTabWidget()
			.getChildAt(2).findViewById(R.id.tab_count).setVisibility(View.GONE);
			
			View tb4=mTabHost.getTabWidget()
					.getChildTabViewAt(3).findViewById(R.id.tab_count);
			if (tb4!=null && getCurrentSharedPreferences().getInt(COUNT_MESSAGE, 0) < DataCenter.mCount
					.getMessageCountInt()) {

				tb4.setVisibility(View.VISIBLE);
			}else{
				tb4.setVisibility(View.GONE);
			}
		}
	}
}
