/*
 * Shows recommended knowledge items as swipeable pages and grows the pager in batches of ten as
 * the user nears the end. Each batch appends ten KnowledgeFragment instances to the local
 * fragments list and ten empty Knowledge placeholders to the shared DataCenter.recommendList, so
 * page index i points to the same position in both lists. The adapter takes its count and its
 * fragments straight from that list and passes each fragment its position and the recommend type
 * as arguments. On each start, a full-screen guide image covers the screen until the first touch,
 * and a shared-preferences flag records that touch.
 */
package com.telnenex.exploring;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.KnowledgeFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Knowledge;
import com.galrania.core.util.LogUtil;

import java.util.ArrayList;

/**
 * <b>功能</b>：今日推荐<br>
 */
public class TodayRecommendActivity extends BaseActionBarActivity {


	private ViewPager viewPager;
	/**
	 * Pages in order; its size is what getCount reports, so it grows only together with
	 * DataCenter.recommendList.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private MyDynamicPagerAdapter myPagerAdapter;

	private TextView text_title;
	private ImageButton button_back;
	private ImageButton button_question;
	
	@Override
	protected void onStart(){
		super.onStart();
		// Runs on every start, including returns from other screens; the stored flag keeps the
		// guide from reappearing once dismissed.
		showGuideView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exploring_recommend);

		// Views must be looked up before initData, which uses them right away.
		findView();
		initData();
	}

	private void findView() {

		text_title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		button_question = (ImageButton) findViewById(R.id.actionbar_right_button);
		viewPager = (ViewPager)findViewById(R.id.exploring_recommend_view_pager);
	}

	private void initData() {
		text_title.setText("推荐内容");
		button_back.setVisibility(View.VISIBLE);
		button_question.setVisibility(View.VISIBLE);
		button_question.setImageResource(R.drawable.actionbar_question);
		button_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// The Knowledge at the current index pairs with the fragment at that same
					// index; any exception is printed, so a click never crashes the screen.
					Knowledge k = DataCenter.recommendList.get(viewPager.getCurrentItem());
					if(!k.isNull()){	
						((KnowledgeFragment)fragments.get(viewPager.getCurrentItem())).question();
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		myPagerAdapter = new MyDynamicPagerAdapter(getSupportFragmentManager());
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// 接近末尾时追加页面
				if(fragments.size() <= page + 2){
					// Example: after the first batch the size is 10; selecting page 8 gives 10 <=
					// 10, so ten more are added (size 20); selecting page 7 gives 10 <= 9, so
					// nothing is added.
					addMore10Fragment();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Builds the first ten pages; it must come after myPagerAdapter is created, because it
		// notifies that adapter.
		addMore10Fragment();
	}
	
	/**
	 * Adds fragments and placeholders in lockstep, then notifies the adapter so the pager picks up
	 * the new count.
	 */
	private void addMore10Fragment(){
		for(int i=0; i<10; i++){
			fragments.add(new KnowledgeFragment());
			DataCenter.recommendList.add(new Knowledge());
		}
		myPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when no fragment is already attached for a position,
	 * and here it returns the prebuilt instance rather than a new one.
	 */
	class MyDynamicPagerAdapter extends FragmentPagerAdapter {

		public MyDynamicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			KnowledgeFragment kf = (KnowledgeFragment)fragments.get(position);
			// Arguments carry the RECOMMEND type and the page index under RECOMMEND_PAGER.
			Bundle args = new Bundle();
			args.putInt("KNOWLEDGE_TYPE", KnowledgeFragment.RECOMMEND);
			args.putInt(RECOMMEND_PAGER, position);
			kf.setArguments(args);
			
			LogUtil.d("TodayRecommendActivity", "position:" + position + "mCurrentPager:" + viewPager.getCurrentItem());
			return kf;
		}
	}
	
	public void showGuideView() {
		// Private preferences file; a missing key reads as false, meaning the guide has not been
		// dismissed yet.
		final SharedPreferences sp = getSharedPreferences(FILE_RECOMMEND_GUIDE, MODE_PRIVATE);
		boolean status = sp.getBoolean(KEY_RECOMMEND_GUIDE, false);
		if (!status) {
			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			View view = vg.getChildAt(0);
			// This parent is the decor view; the FrameLayout check guards the overlay, which is
			// added above all content.
			final ViewParent vp = view.getParent();
			if (vp instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) vp;
				final ImageView guideImage = new ImageView(this);
				
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				guideImage.setLayoutParams(layoutParams);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(R.drawable.exploring_recomment_1);
				guideImage.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						frameLayout.removeView(guideImage);
						// Removing the image on the first touch and committing true stops the
						// guide from showing again while the preference lasts; returning false
						// lets the touch go on.
						sp.edit().putBoolean(KEY_RECOMMEND_GUIDE, true).commit();
						return false;
					}
				});
				frameLayout.addView(guideImage);
			}
		}
	}
	
	public static final String FILE_RECOMMEND_GUIDE = "recommend_guide";
	public static final String KEY_RECOMMEND_GUIDE = "recommend_is_guide";
	public static final String RECOMMEND_PAGER = "RECOMMEND_PAGER";
	
}
