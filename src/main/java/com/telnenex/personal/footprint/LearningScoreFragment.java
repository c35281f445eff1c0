/*
 * Shows the user's learning-score total and a paged list of score records held in DataCenter's
 * static fields. The fragment observes DataCenter: GetScoreList requests are fired on first load
 * when the total is zero and on pull-up from the list end, and the fragment's update method reacts
 * to the success or failure flag. On success, updateList refreshes the total and either installs a
 * ScoreAdapter or notifies it. ScoreAdapter reads DataCenter.scoreList directly, so it never holds
 * its own copy of the data.
 */
package com.telnenex.personal.footprint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Score;
import com.telnenex.data.rpc.model.GetScoreList;
import com.telnenex.util.SomeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrania.core.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

public class LearningScoreFragment extends Fragment implements Observer{
	/**
	 * Reset in onDestroyView so that a recreated view gets a new adapter instead of notifying one
	 * attached to a discarded ListView.
	 */
	private boolean hasSetAdapter=false;
	private View rootView;
	private ImageView image_line;
	private TextView text_totalScore;
	private PullToRefreshListView listView;
	private BaseAdapter simpleAdapter;
	private RelativeLayout progressBar;
	/**
	 * Set when the first load hid the content views, so the first successful update knows to show
	 * them again.
	 */
	private boolean lastEmpty=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "LearningScoreFragment.onCreateView()");
		// Registered before any request is sent so the result flag is not missed; removed again in
		// onDestroyView.
		DataCenter.getInstance().addObserver(this);
		rootView = inflater.inflate(R.layout.personal_center_learning_score, container, false);
		findViews();
		updateList();
		initData();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("ceibs.info", "LearningScoreFragment.onDestroyView()");
		super.onDestroyView();
		hasSetAdapter=false;
		DataCenter.getInstance().deleteObserver(this);
	}
	
	private void findViews() {
		image_line = (ImageView)rootView.findViewById(R.id.footprint_score_line);
		text_totalScore = (TextView)rootView.findViewById(R.id.footprint_score_sum);
		listView = (PullToRefreshListView)rootView.findViewById(R.id.footprint_score_listview);
		progressBar = (RelativeLayout)rootView.findViewById(R.id.footprint_score_progress_bar_wrapper);
		// Only pulling from the list end is enabled, so the refresh gesture loads more items
		// rather than reloading from the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passes how many scores are already loaded; the result arrives through update().
				new GetScoreList(DataCenter.scoreList.size()).execute();
			}
		});
	}
	
	/**
	 * 更新listview
	 */
	private void updateList() {
		text_totalScore.setText("当前积分  " + DataCenter.scoreSum);
		// The first call after a view is created attaches a new ScoreAdapter, and later calls only
		// notify it, because the adapter always reads the shared list.
		if(!hasSetAdapter){
			LogUtil.d("ceibs.info", "LearningScoreFragment.updateList(): hasSetAdapter == false");
			simpleAdapter=new ScoreAdapter();
			listView.setAdapter(simpleAdapter);
			hasSetAdapter=true;
		}else{
			simpleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断数据是否需要刷新（如果有缓存则不请求，没有缓存的话，显示loadingView，自动请求）
	 */
	private void initData() {
		LogUtil.d("ceibs.info", "LearningScoreFragment.initData()");
		// A total of zero is taken to mean no cached data, so the content is hidden behind the
		// progress view and a full request is sent; a nonzero total shows the cached list without
		// a request.
		if(DataCenter.scoreSum==0){
			lastEmpty=true;
			image_line.setVisibility(View.GONE);
			text_totalScore.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			new GetScoreList().execute();
		}
	}

	/**
	 * 判读数据是否获取成功
	 */
	@Override
	public void update(Observable observable, Object data) {
		DataCenter.flag scoreFlag=(DataCenter.flag)data;
		// Restores the hidden views only once, using lastEmpty, then ends any running
		// pull-to-refresh and redraws the list.
		if(scoreFlag==DataCenter.flag.GET_SCORE_LIST_SUCCESS){
			LogUtil.d("ceibs.info", "LearningScoreFragment.update()");
			if(lastEmpty){
				lastEmpty=false;
				image_line.setVisibility(View.VISIBLE);
				text_totalScore.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			listView.onRefreshComplete();
			updateList();
		}
		// On failure, the list is shown and the spinner is stopped, but lastEmpty, the line image
		// and the total label are left unchanged.
		if(scoreFlag==DataCenter.flag.GET_SCORE_LIST_FAILED){
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
	}
	private final class ScoreAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reads the shared list each time, so notifyDataSetChanged is enough to show items
			// that a later request appended.
			return DataCenter.scoreList.size();
		}

		@Override
		public Object getItem(int position) {
			return DataCenter.scoreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the three TextViews only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.personal_center_learning_score_item, null);
				viewHolder.score_name=(TextView)convertView.findViewById(R.id.score_name);
				viewHolder.score_value=(TextView)convertView.findViewById(R.id.score_value);
				viewHolder.score_time=(TextView)convertView.findViewById(R.id.score_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			Score score=(Score)getItem(position);
			viewHolder.score_name.setText(score.getDescprition());
			viewHolder.score_value.setTextColor(getActivity().getResources().getColor(R.color.knowlege_list_top_text_color));
			// The label depends on the score string: "5" gives "赞+5", "10" gives "回复+10", "20"
			// gives "编辑置顶+20" in green, and any other value, such as "3", gives "看一个+3".
			if("5".equals(score.getScore())){
				viewHolder.score_value.setText("赞+" + score.getScore());
			}else if("10".equals(score.getScore())){
				viewHolder.score_value.setText("回复+" + score.getScore());
			}else if("20".equals(score.getScore())){
				viewHolder.score_value.setText("编辑置顶+" + score.getScore());
				viewHolder.score_value.setTextColor(getActivity().getResources().getColor(R.color.green));
				
			}else{
				viewHolder.score_value.setText("看一个+" + score.getScore());
			}
			// The creation time is passed through SomeUtil.timeFormat before it is shown.
			viewHolder.score_time.setText(SomeUtil.timeFormat(score.getCreate_time()));
			return convertView;
		}
		private final class ViewHolder{
			TextView score_name;
			TextView score_value;
			TextView score_time;
		}
	}
}
