package com.telnenex.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.learning.MyLearningInnerFragment;
import com.galrania.core.util.LogUtil;

/**
 * The TabHost here is only a header. Page swipes and tab taps are mirrored through two listeners.
 * The loop stops because neither widget reports re-selecting its current index.
 */
public class MyLearningFragment extends Fragment{
	private ViewPager viewPager;
	private TabHost tabHost; 
	public static String REQUIRED="REQUIRED";
	public static String ELECTIVE="ELECTIVE";
	private MyPagerAdapter myPagerAdapter;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "MyLearningFragment.onCreateView()");
		rootView=inflater.inflate(R.layout.my_learning_fragment, container,false);
		findViews();
		init();
		return rootView;
	}
	private void findViews() {
		viewPager=(ViewPager) rootView.findViewById(R.id.my_learning_pager);
		tabHost=(TabHost) rootView.findViewById(android.R.id.tabhost);
	}
	private void init() {
		TextView text_required=(TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_tabwidget_item, null);
		TextView text_elective=(TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_tabwidget_item, null);		
		text_required.setText("必修计划");
		text_elective.setText("选修计划");

		// This setup() must run before addTab for a TabHost found by id.
		tabHost.setup();		
		tabHost.addTab(tabHost.newTabSpec(REQUIRED)
				.setIndicator(text_required)
				.setContent(new TabFactory(getActivity())));
		tabHost.addTab(tabHost.newTabSpec(ELECTIVE)
				.setIndicator(text_elective)
				.setContent(new TabFactory(getActivity())));
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				viewPager.setCurrentItem(tabHost.getCurrentTab());
			}
		});
		// The child manager is used because the pages are nested inside this fragment.
		myPagerAdapter=new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}
		});
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter{
		private MyLearningInnerFragment innerFragment;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			// Must equal the number of header tabs. Position 0 is REQUIRED and position 1 is
			// ELECTIVE, matching the tab order.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the pager has no fragment yet for this position. The field keeps
			// only the most recently created page.
			innerFragment=new MyLearningInnerFragment();
			Bundle args=new Bundle();
			switch (position) {
			case 0:
				args.putString("PLAN_TYPE", REQUIRED);
				break;
			case 1:
				args.putString("PLAN_TYPE", ELECTIVE);
				break;
			}		
			innerFragment.setArguments(args);
			return innerFragment;
		}
	}
	
	/**
	 * TabHost requires content for each tab, so it gets an empty zero-size view. The ViewPager
	 * shows the real page.
	 */
	class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        @Override
        public View createTabContent(String tag)
        {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

        public TabFactory(Context context) {
            mContext = context;
        }

    }
}
