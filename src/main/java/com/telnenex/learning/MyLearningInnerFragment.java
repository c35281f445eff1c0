/*
 * Lists learning plans of one kind, required or elective, chosen by the PLAN_TYPE argument. The
 * adapter is bound directly to one of DataCenter's shared plan lists, and the fragment observes
 * DataCenter from onCreateView until onDestroyView. GetPlan requests go out on resume when the
 * list is empty, on pull-down, and on pull-up with the current list size. update reacts to
 * DataCenter.flag values by stopping progress, refreshing rows and toggling the empty notice. Each
 * row shows the plan's name, image, percentage and end time, expands a toolbar when its name is
 * tapped, and opens KnowledgeListActivity for that plan.
 */
package com.telnenex.learning;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.KnowledgeListActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Plan;
import com.telnenex.data.rpc.model.GetPlan;
import com.telnenex.util.ImageManager;
import com.telnenex.util.SomeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrania.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * <b>功能</b>：我的学习中Tab内容（学习计划列表）<br>
 */
public class MyLearningInnerFragment extends Fragment implements Observer{
	private View rootView;
	private PullToRefreshListView listView;
	private ProgressBar progressBar;
	/**
	 * Refers to DataCenter.requiredPlanList or electivePlanList itself, so whatever fills those
	 * lists appears after notifyDataSetChanged.
	 */
	private ArrayList<Plan> targetPlanList;
	private BaseAdapter listAdapter;
	private String type;
        
        /**
         * Type codes sent to GetPlan: "1" for required plans, "0" for elective ones.
         */
        public final static String RPC_REQUIRED = "1";
	public final static String RPC_ELECTIVE = "0";
        
	/**
	 * Argument and extra keys; REQUIRED and ELECTIVE are the PLAN_TYPE values, compared
	 * case-insensitively.
	 */
	public final static String PLAN_TYPE = "PLAN_TYPE";
	public final static String PLAN_ID = "PLAN_ID";
	public final static String PLAN_NAME = "PLAN_NAME";
	public final static String REQUIRED = "REQUIRED";
	public final static String ELECTIVE = "ELECTIVE";
	

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                rootView = inflater.inflate(R.layout.my_learning_inner_fragment, container, false);
                LogUtil.d("ceibs.info", "MyLearningInnerFragment.onCreatePullToRefreshListView()");
                // This registration is matched by deleteObserver in onDestroyView.
                DataCenter.getInstance().addObserver(this);		
                findViews();
                // Must run before init and before any refresh callback, since both read type.
                getPlanType();
                init();
                return rootView;
        }
        
        private void findViews() {
        	listView = (PullToRefreshListView) rootView.findViewById(R.id.my_learning_list_view);
    		progressBar = (ProgressBar) rootView.findViewById(R.id.my_learning_inner_progress_bar);
    		
        	// BOTH enables pull-down, which reloads, and pull-up, which passes the current list
        	// size to GetPlan.
        	listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The pull header shows its own progress, so the central bar is hidden.
					progressBar.setVisibility(View.GONE);
					if( type.equalsIgnoreCase(REQUIRED)){
						new GetPlan(RPC_REQUIRED).execute();
					}else if( type.equalsIgnoreCase(ELECTIVE)){
						new GetPlan(RPC_ELECTIVE).execute();
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					progressBar.setVisibility(View.GONE);
					if( type.equalsIgnoreCase(REQUIRED)){
						// Example: with 20 plans loaded, this sends GetPlan("1", 20).
						new GetPlan(RPC_REQUIRED, targetPlanList.size()).execute();
					}else if( type.equalsIgnoreCase(ELECTIVE)){
						new GetPlan(RPC_ELECTIVE, targetPlanList.size()).execute();
					}				}
			});
        }
        
   	private void getPlanType(){
   		type = getArguments().getString(PLAN_TYPE);
   		LogUtil.d("ceibs.info", "MyLearningInnerFragment.Type: " + type);
   	}
   	
   	private void init(){
   		// Any type other than REQUIRED falls back to the elective list.
   		if( type.equalsIgnoreCase(REQUIRED)){
			targetPlanList = DataCenter.requiredPlanList;
		}else{
			targetPlanList = DataCenter.electivePlanList;
		}
   		listAdapter = new CustomListAdapter();
                listView.setAdapter(listAdapter);

   	}
   	
   	private void initList(){
   		// The spinner appears only for an empty list; the request is sent either way, unless type
   		// matches neither constant.
   		if( targetPlanList == null || targetPlanList.size() <= 0){
   			progressBar.setVisibility(View.VISIBLE);
       	}
   		if( type.equalsIgnoreCase(REQUIRED)){
   			new GetPlan(RPC_REQUIRED).execute();
		}else if( type.equalsIgnoreCase(ELECTIVE)){
			new GetPlan(RPC_ELECTIVE).execute();
		}
   	}
   	
   	@Override
    public void onResume() {
        super.onResume();
        // The empty notice stays hidden until an update decides again.
        rootView.findViewById(R.id.no_content_view).setVisibility(View.GONE);
        // Loads only when nothing is held yet, so coming back to the tab reuses data already in
        // DataCenter.
        if(targetPlanList.size() <= 0){
        	initList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("ceibs.info", "MyLearningInnerFragment.onCreateView()");
        DataCenter.getInstance().deleteObserver(this);
    }

	class CustomListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return targetPlanList.size();
		}

		@Override
		public Object getItem(int position) {
			return targetPlanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Plan currentPlan = targetPlanList.get(position);
			// Rows are recycled, so a reused view may still carry another plan's expanded toolbar
			// or hidden line; the steps below reset them.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_learning_plan_list_item, null);
			}
			final View itemView = convertView;
			//未点击的时候确保是折叠状态
			itemView.findViewById(R.id.my_learning_plan_list_item_expand_layout).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.plan_list_item_text)).setText(currentPlan.getPlanName());
			ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath + currentPlan.getPlanImg(),
					BitmapFactory.decodeResource(getResources(), R.drawable.null_icon),
					((ImageView) convertView.findViewById(R.id.my_learning_plan_list_img)));
			// Percentage is getPlanUnsrcInt over getPlanCountInt, truncated: 3 of 8 gives 0.375 ×
			// 100 = 37.5, cast to 37; the float casts avoid integer division giving 0.
			int progress = (int) ((float)currentPlan.getPlanUnsrcInt() / (float)currentPlan.getPlanCountInt() * 100);
			((TextView) convertView.findViewById(R.id.my_learning_plan_list_progress_text)).setText(progress + "%");
			((TextView) convertView.findViewById(R.id.my_learning_plan_list_ending_time)).setText(SomeUtil.timeFormat(currentPlan.getPlanEndTime()));
			((ProgressBar) convertView.findViewById(R.id.plan_list_progress_bar)).setProgress(progress);
			// A visible bottom line matches the collapsed state set above.
			itemView.findViewById(R.id.my_learning_plan_list_item_bottom_line).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.plan_list_item_text).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					View toolbar = itemView.findViewById(R.id.my_learning_plan_list_item_expand_layout);
					// Touches the toolbar's children do not handle stop at the toolbar and never
					// reach the row beneath.
					toolbar.setOnTouchListener(new View.OnTouchListener(){
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					// Toggles the toolbar; the bottom line is hidden while it is open and shown
					// again on collapse.
					if (!toolbar.isShown()) {
						itemView.findViewById(R.id.my_learning_plan_list_item_bottom_line).setVisibility(View.INVISIBLE);
						SomeUtil.expand(toolbar);
					} else {
						SomeUtil.collapse(toolbar);
						itemView.findViewById(R.id.my_learning_plan_list_item_bottom_line).setVisibility(View.VISIBLE);						
					}
				}
			});
			
			convertView.findViewById(R.id.plan_list_item_go).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
					intent.putExtra("LIST_TYPE", KnowledgeListFragment.LEARNING_LIST);
					// The plan is looked up again by position at click time.
					intent.putExtra(PLAN_ID, targetPlanList.get(position).getPlanId());
					intent.putExtra(PLAN_NAME, targetPlanList.get(position).getPlanName());
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every DataCenter notification is expected to carry a DataCenter.flag.
		DataCenter.flag flag = (DataCenter.flag) data;
        View no_content_view;
		// Each instance acts only on the success flag for its own type, since every registered
		// fragment receives each flag.
		if(flag == DataCenter.flag.GET_REQUIRED_PLAN_SUCCESS && type.equalsIgnoreCase(REQUIRED)){

			LogUtil.d("ceibs.info", type + " MyLearningInnerFragment.update() -> SUCCESS");
			progressBar.setVisibility(View.GONE);
			// Ends any pull-to-refresh animation, whether or not a pull started the request.
			listView.onRefreshComplete();
			listAdapter.notifyDataSetChanged();
			no_content_view = rootView.findViewById(R.id.no_content_view);
			// The notice is shown when a successful load leaves the list empty.
			if (targetPlanList != null && targetPlanList.size() >= 1) {
				no_content_view.setVisibility(View.GONE);
			} else {
				no_content_view.setVisibility(View.VISIBLE);
				((TextView) no_content_view.findViewById(R.id.notice_msg_tv)).setText("暂时没有必修计划");
			}

        }
		if(flag == DataCenter.flag.GET_ELECTIVE_PLAN_SUCCESS && type.equalsIgnoreCase(ELECTIVE)){
			LogUtil.d("ceibs.info", type + " MyLearningInnerFragment.update() -> SUCCESS");
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listAdapter.notifyDataSetChanged();
			no_content_view = rootView.findViewById(R.id.no_content_view);
			if (targetPlanList != null && targetPlanList.size() >= 1) {
				no_content_view.setVisibility(View.GONE);
			} else {
				no_content_view.setVisibility(View.VISIBLE);
				((TextView) no_content_view.findViewById(R.id.notice_msg_tv)).setText("暂时没有选修计划");
			}
		}
		// The failure flag carries no type, so every observing instance stops its progress and
		// shows the toast.
		if(flag == DataCenter.flag.GET_PLAN_FAILED){
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			Toast.makeText(getActivity(), "获取选修计划失败，请检查您的网络配置", Toast.LENGTH_SHORT).show();
			LogUtil.d("ceibs.error", type + " MyLearningInnerFragment.update() -> FAILED");
		}
		
	}
}
