/*
 * Lets the user tick talent categories in a grid and submit the ticked codes as a subscription.
 * Ticks change only copies of the shared DataCenter list. The shared list is replaced by the
 * copies only when a subscription succeeds, and back navigation refills the working list from the
 * shared one. While resumed, the activity observes DataCenter and reacts to flags for category
 * loading and subscription results. It requests categories only when the shared list is empty. On
 * subscription success it writes the copies back, clears cached knowledge, stores preference flags
 * and finishes.
 */
package com.telnenex.talent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.TalentCategory;
import com.telnenex.data.rpc.model.GetTalentCategory;
import com.telnenex.data.rpc.model.SubscribeAbility;
import com.telnenex.util.SomeUtil;
import com.galrania.core.VersionSelecter;
import com.galrania.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TalentCategoryActivity extends BaseActionBarActivity implements Observer{

	private TextView title;
	private ImageButton button_back;
	private ImageButton button_subscribe;

	private LayoutInflater inflater;
	private BaseAdapter mAdapter;
	/**
	 * Working list read by the adapter; it holds copies from copyOfCategories, or the DataCenter
	 * items themselves after a back press.
	 */
	private ArrayList<TalentCategory> talentCategories = new ArrayList<TalentCategory>();

	private View progressBar;
	private View sub_progressBar;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talent_category);
		findViews();
		init();
		getCategory();
	}

	private void findViews() {
		inflater = LayoutInflater.from(this);

		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		button_subscribe = (ImageButton)findViewById(R.id.talent_category_sub_button);

		sub_progressBar = findViewById(R.id.talent_category_subscribe_progress_bar);
		progressBar = findViewById(R.id.talent_category_progress_bar);

		gridView = (GridView) findViewById(R.id.talent_category_grid_view);
	}
	private void init() {
		title.setText("分类");
		button_back.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		button_subscribe.setVisibility(View.GONE);
		button_subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer codes = new StringBuffer("");
				// Joins codes of items in state "1" with commas, e.g. states 1,0,1 with codes
				// A,B,C give "A,C".
				for(TalentCategory item : talentCategories) {
					if("1".equalsIgnoreCase(item.getState())) {
						if(!TextUtils.isEmpty(codes.toString())) {
							codes.append(",");
						}
						codes.append(item.getCode());
					}
				}
				if(TextUtils.isEmpty(codes)) {
					Toast.makeText(TalentCategoryActivity.this, "至少订阅一个能力", Toast.LENGTH_SHORT).show();
				} else {
							// The subscribe progress bar stays visible until update receives a
							// success or failure flag.
							sub_progressBar.setVisibility(View.VISIBLE);
							new SubscribeAbility(codes.toString()).execute();
				}
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 丢弃未提交的修改，恢复为DataCenter中的列表
				talentCategories.clear();
				talentCategories.addAll(DataCenter.talentCategoryList);
				TalentCategoryActivity.this.onBackPressed();
			}
		});
		// Fills the list before the adapter is attached; getCategory refills it right after when
		// categories are cached.
		talentCategories.clear();
		talentCategories.addAll(copyOfCategories());
		mAdapter = new TalentAdapter();
		gridView.setAdapter(mAdapter);
	}

	/**
	 * DataCenter中列表的副本：勾选只改副本，未订阅就返回时丢弃。第一次进入或没有订阅时默认全选
	 */
	private ArrayList<TalentCategory> copyOfCategories() {
		// Reads the same preference file where the success handler clears FIRST_TALENT; with the
		// flag unset or true, or zero abilities, every copy is ticked, otherwise each keeps its
		// own state.
		SharedPreferences sp = DataCenter.context.getSharedPreferences("ceibs_login_info", MODE_PRIVATE);
		ArrayList<TalentCategory> copies = new ArrayList<TalentCategory>();
		for (TalentCategory category : DataCenter.talentCategoryList) {
			TalentCategory copy = category.copy();
			if (sp.getBoolean("FIRST_TALENT", true) || DataCenter.userInfo.getAbilityCount() == 0) {
				copy.setState("1");
			}
			copies.add(copy);
		}
		return copies;
	}

	/**
	 * Sizes the grid to show every row at once. It measures one item per row and adds padding and
	 * spacing, then makes the grid visible.
	 */
	private void resetGridView(){
		if(mAdapter!=null&&gridView!=null){
			int totalHeight=0;
			int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Row count for two columns, rounding up: 5 items give 5/2 + 1 = 3 rows.
			int count = mAdapter.getCount()/2 + (mAdapter.getCount() % 2 > 0 ? 1 : 0);
			for(int i = 0;i<count;i++){
				// Item i's measured height is used as row i's height, e.g. three 40px items,
				// padding 10+10 and spacing 8 give 120 + 20 + 16 = 156.
				View view = mAdapter.getView(i, null, gridView);
				view.measure(w,h);
				totalHeight+=view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + gridView.getPaddingTop()
					+ gridView.getPaddingBottom()
					+ getVerticalSpacing() * (count - 1);
			gridView.setLayoutParams(params);
			gridView.setVisibility(View.VISIBLE);
		}
	}


	private int getVerticalSpacing() {
		// GridView's vertical spacing getter exists only from API 16; on older versions spacing is
		// left out of the height.
		return VersionSelecter.hasAPI16() ?gridView.getVerticalSpacing() : 0;
	}

	private void getCategory(){
		// INVISIBLE keeps the grid's place in the layout until resetGridView makes it visible.
		gridView.setVisibility(View.INVISIBLE);
		if(DataCenter.talentCategoryList.size()>0){
			talentCategories.clear();
			talentCategories.addAll(copyOfCategories());
			refreshAdapter();
			// Offline, the subscribe button that refreshAdapter just showed is hidden again.
			if(!SomeUtil.isConnected()){
				button_subscribe.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// The result arrives later through update as a success or failure flag.
			new GetTalentCategory().execute();
		}
	}
	private void refreshAdapter(){
		progressBar.setVisibility(View.GONE);
		button_subscribe.setVisibility(View.VISIBLE);
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
		resetGridView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is registered only between onResume and onPause, so flags sent while paused
		// are not seen here.
		DataCenter.getInstance().addObserver(this);
		// Refills only when empty, so ticks made before a pause survive the resume.
		if(talentCategories.size()==0){
			talentCategories.clear();
			talentCategories.addAll(copyOfCategories());
		}
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCenter.getInstance().deleteObserver(this);
	}

	/**
	 * 按下返回键时丢弃未提交的修改
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			talentCategories.clear();
			// Puts the shared items themselves back, not copies, before the default key handling
			// runs.
			talentCategories.addAll(DataCenter.talentCategoryList);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void update(Observable observable, Object data) {
		// Assumes every DataCenter notification carries a flag value.
		DataCenter.flag flag = (DataCenter.flag) data;
		if(flag==DataCenter.flag.GET_TALENT_CATEGORY_SUCCESS){
			LogUtil.d("ceibs.info", "TalentCategoryActivity.update() : GET_TALENT_CATEGORY_SUCCESS");
			talentCategories.clear();
			talentCategories.addAll(copyOfCategories());
			refreshAdapter();
			if(!SomeUtil.isConnected()){
				button_subscribe.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
		if(flag==DataCenter.flag.SUBSCRIBE_ABILITY_FAILED) {
			sub_progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "修改订阅失败", Toast.LENGTH_SHORT).show();
		}
		if(flag==DataCenter.flag.SUBSCRIBE_ABILITY_SUCCESS) {
			progressBar.setVisibility(View.GONE);
			sub_progressBar.setVisibility(View.GONE);
			button_subscribe.setVisibility(View.VISIBLE);

			// 改变本地数据
			LogUtil.d("ceibs.info", "TalentCategoryActivity.update() : SUBSCRIBE_ABILITY_SUCCESS");
			Toast.makeText(this, "修改订阅成功", Toast.LENGTH_SHORT).show();
			// The shared list now holds the ticked copies, which become the base for later copies.
			DataCenter.talentCategoryList.clear();
			DataCenter.talentCategoryList.addAll(talentCategories);
			DataCenter.talentKnowledgeList.clear();
			DataCenter.refreshTalentList = true;
			// 设置FIRST_TALENT标识为false
			SharedPreferences sp = DataCenter.context.getSharedPreferences(
					"ceibs_login_info", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("FIRST_TALENT", false);
			// Stores the ability count as currently held in userInfo, alongside the cleared
			// first-entry flag.
			editor.putInt("ability_count", DataCenter.userInfo.getAbilityCount());
			editor.commit();
			LogUtil.d("ceibs.info", "刚设置完KnowledgeListFragment.FIRST_TALENT为false，读取结果为：" + sp.getBoolean("FIRST_TALENT", true));
			finish();
		}
		if(flag==DataCenter.flag.GET_TALENT_CATEGORY_FAILED){
			progressBar.setVisibility(View.GONE);
			// Only the subscribe button's image changes; its visibility is left as it was.
			button_subscribe.setImageResource(R.drawable.talent_category_4);
		}
	}

	class TalentAdapter extends BaseAdapter {
		@Override
		public int getCount(){
			return talentCategories.size();
		}
		@Override
		public Object getItem(int position){
			return talentCategories.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// Final so the click listener below toggles the item bound at this position.
			final TalentCategory item = (TalentCategory)getItem(position);
			ViewHolder holder;
			final ViewHolder clickHolder;
			if (convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.talent_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.text);
				holder.cb = (CheckBox)convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			clickHolder = holder;
			// A new listener on every bind keeps a recycled row tied to its current item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickHolder.cb.setChecked(!clickHolder.cb.isChecked());
					// Mirrors the checkbox into the state the subscribe loop reads, "1" ticked and
					// "0" not.
					item.setState(clickHolder.cb.isChecked()?"1":"0");
				}
			});
			holder.tv.setText(item.getName());
			// Resetting the checkbox from state on each bind stops recycled rows from carrying old
			// ticks.
			holder.cb.setChecked("1".equals(item.getState()));
			return convertView;
		}

		private final class ViewHolder {
			TextView tv;
			CheckBox cb;
		}
	}
}
