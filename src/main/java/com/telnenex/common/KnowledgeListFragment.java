/*
 * Shows one of several kinds of scrolling list (knowledge items, cases or questions and answers),
 * picked by the integer passed under LIST_TYPE, and reads its rows straight from lists held
 * statically in DataCenter. onCreateView finds the views, wires pull-to-refresh and item clicks,
 * then init() points targetList at the matching DataCenter list and calls initData, which builds a
 * fresh adapter and fires a request through getListData when that list is empty. Requests run
 * without waiting; completion arrives as a DataCenter.flag in update(), which works only between
 * onResume and onPause, when the fragment is registered as an observer. A pop-up top bar and
 * category taps switch the same fragment to another list by changing targetList, listType and a
 * code, then calling initData again. Rows also open detail, picture or video screens and can start
 * video downloads tracked in a local table and DataCenter.videoDownloadingList.
 */
package com.telnenex.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.data.FilterBackgroundDrawble;
import com.telnenex.data.db.VideoDownloadDBDao;
import com.telnenex.data.model.Case;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.model.Model;
import com.telnenex.data.model.Quesans;
import com.telnenex.data.model.VideoDownloadDBRecord;
import com.telnenex.data.rpc.model.CommitFootprint;
import com.telnenex.data.rpc.model.GetAblityList;
import com.telnenex.data.rpc.model.GetCaseList;
import com.telnenex.data.rpc.model.GetClassModuleKnowledgeList;
import com.telnenex.data.rpc.model.GetExtraKnowledgeList;
import com.telnenex.data.rpc.model.GetFavoriteKnowledgeList;
import com.telnenex.data.rpc.model.GetHistoryKnowledgeList;
import com.telnenex.data.rpc.model.GetKnowledgeList;
import com.telnenex.data.rpc.model.GetModelList;
import com.telnenex.data.rpc.model.GetMyQuesansList;
import com.telnenex.data.rpc.model.GetOfflineKnowledgeList;
import com.telnenex.data.rpc.model.GetQuesansList;
import com.telnenex.data.rpc.model.GetQuesansModuleList;
import com.telnenex.data.rpc.model.GetSearchKnowledgeList;
import com.telnenex.data.rpc.model.GetShuffleList;
import com.telnenex.data.rpc.model.GetSquareModuleKnowledgeList;
import com.telnenex.data.rpc.model.GetTagKnowledgeList;
import com.telnenex.exploring.CaseDiscussionActivity;
import com.telnenex.exploring.SearchActivity;
import com.telnenex.exploring.ShuffleActivity;
import com.telnenex.talent.TalentCategoryActivity;
import com.telnenex.util.ImageManager;
import com.telnenex.util.SomeUtil;
import com.telnenex.util.VideoManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrania.core.util.CommonUtil;
import com.galrania.core.util.ImageUtil;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.MD5Util;
import com.galrania.core.util.json.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 知识展示列表
 */
public class KnowledgeListFragment extends Fragment implements Observer {

	/**
	 * Key of a boolean in the login preferences read by init(). While it is still true, which is
	 * also its default, the talent list is not loaded and TalentCategoryActivity is opened
	 * instead.
	 */
	public static final String FIRST_TALENT = "FIRST_TALENT";
	/**
	 * Read once in onCreateView and read again later for PLAN_NAME and CASE_TYPE, so the arguments
	 * must be set before the view is created.
	 */
	private Bundle mBundle; // 传入的参数
	
	/**
	 * Values for openTopBar. They decide which icon row is shown and which click handlers
	 * initTopBar installs.
	 */
	public static final int CORE_TOP_BAR = 1;
	public static final int MODULE_TOP_BAR = 2;
	
	private View knowledge_list_top_bar;        // 列表头部的微知识数量
	private TextView text_aboveBar; 			// 微知识数量
	private TextView text_aboveBar2; 			// 课程名称
	private ProgressBar progressBar;			// 列表头部加载中的圈圈
	private PullToRefreshListView listView; 	// 微知识列表
	/**
	 * Its pull-from-end gesture requests the model list that fills layout_topbar_more. The gesture
	 * is enabled only for the module bar.
	 */
	private PullToRefreshHorizontalScrollView layout_topbar_refresh_scroll_view; // 弹出的顶部栏横向滚动视图
	private RelativeLayout layout_topbar_wrapper;// 弹出的顶部栏主框架
	private View layout_topbar_all;              // 顶部更多栏“全部”的按钮
	private LinearLayout layout_topbar_core;     // 更多栏徽标图
	private LinearLayout layout_topbar_module;   // 顶部更多栏分类图标
	private LinearLayout layout_topbar_more;     // 顶部更多栏的知识类别链接
	private View layout_topbar_progressbar;		 // 顶部刷新知识类别时候的进度条
	/**
	 * While visible, it swallows every touch and asks DataCenter to broadcast
	 * NOTICE_TOP_BAR_CLOSED.
	 */
	private View mask_disenable_view;            // 弹出top bar 时中间部分的蒙层
	private View no_content_view;                // 微知识列表为空的时候提示的View

	private View rootView;                       // 根布局
	private TabHost tabHost;                     // 微知识广场上部的tab选项
	
	/**
	 * Argument key for listType. The value can change after creation: top-bar choices switch to
	 * LEARINIG_CORE_LIST or SQUARE_MODULE_LIST, and category taps switch to CLASS_MODULE_LIST.
	 */
	public static final String LIST_TYPE = "LIST_TYPE"; // 主页上传过来的微知识列表类别
	public static final int LEARNING_LIST = 1;    // 角色概览微知识列表
	public static final int TALENT_LIST = 2;	  // 人才段位微知识列表
	public static final int CASE_LIST = 3;       // 案例列表
	public static final int QA_LIST = 4;         // 问答列表
	public static final int LEARINIG_CORE_LIST = 5; // 某类型模块数据
	public static final int SEARCH_LIST = 6;     // 搜索微知识列表
	public static final int SQUARE_LIST = 7;     // 微知识广场list
	public static final int SQUARE_MODULE_LIST = 8;// 广场按类别展示的  
	public static final int SHUFFLE_LIST = 9;  //换一组
	public static final int CLASS_MODULE_LIST = 10;//课程内容按类别展示
	public static final int HISTORY_LIST = 11; //历史，阅读过的微知识列表
	public static final int FAVORITE_LIST = 12; //收藏过的微知识列表
	public static final int OFFLINE_LIST = 13; //离线下载过的微知识列表
	/**
	 * Drives every switch in this class: which shared list is used, which request is sent, the
	 * header text, the extras of the detail intent and the row layout.
	 */
	private int listType;	// 微知识列表类别
	
	private String planId; 					   // 微知识广场或角色概览或素质包的planId
	private String squareCode; 				   // 微知识广场的squareCode
	private String moduleTypeCode; 			   // 广场模块code
	private String coreCode; 				   // 素质包中微知识type
	private String searchContent; 			   // 搜索关键字,或者标签
	private boolean searchIsTag;               // 是否按标签搜索
	private String classModuleCode;            // 课程type
	/**
	 * Set in init from the CASE_TYPE string: 0 for DOING, -1 for DONE and 1 for anything else.
	 * update() also uses it to accept only the case flag that matches this list.
	 */
	private int caseType;					   // 案例类别
	private String quesansCode;				  // 问答模块code
	/**
	 * Stays empty until reInitQuesansList sets it. An empty type keeps the count header visible.
	 */
	private String quesansType = "";		   // 问答模块type
	private boolean isQuesansModule = false;   // 是否是问答模块
	
	/**
	 * Index of the last order tab (0 to 2) the user picked. Tab 3 opens ShuffleActivity without
	 * updating this, so onResume can put the selection back.
	 */
	private int lastTab = 0;         		    // 微知识广场上次选中的tab
	/**
	 * When true, rows whose Knowledge.getTop() equals "1" show the top marker. getListData sets it
	 * only for the square list in time order, and getListMoreData sets it for every square page.
	 */
	private boolean toShowTop = false;
	/**
	 * Replaced by a new MyListAdapter on every initData call. update() notifies whichever adapter
	 * is current.
	 */
	private BaseAdapter listAdapter;
	
	/**
	 * Set to 1, 2 or 3 for the history, favorite and offline lists. getNoticeMsg gives those lists
	 * an empty-list message only when this matches the flag.
	 */
	private int footprintlistType;// 足迹列表类型
	/**
	 * Holds a reference to a list owned by DataCenter, not a private copy. Clearing it clears the
	 * shared list, and the adapter reads it directly on each getCount and getView.
	 */
	private ArrayList<?> targetList; // 微知识列表
	/**
	 * Passed to GetExtraKnowledgeList. The tabs set it to "" for time order, "up" for likes and
	 * "read" for popularity.
	 */
	private String squareOrder = "";// 广场微知识从服务器返回排序的类别  默认为时间,null:时间,up:点赞,read:热门

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d("ceibs.info", "KnowledgeListFragment.onPause()");

		// Must mirror the addObserver in onResume. Without it, update() would keep touching this
		// fragment's views while another screen is in front.
		DataCenter.getInstance().deleteObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("ceibs.info", "KnowledgeListFragment.onResume()");

		// Results of requests that finished while the fragment was paused are not delivered here.
		// The reloads below cover the lists that can change elsewhere.
		DataCenter.getInstance().addObserver(this);
		
		// 人才浮现发现加入了新的标签到本地，那么必须得刷新列表。
		if (listType == TALENT_LIST && DataCenter.refreshTalentList) {
			// The flag is reset before reloading, so the talent list reloads once per change and
			// not on every resume.
			DataCenter.refreshTalentList = false;
			// 删除后台所有的talent数据，然后重新填充 
			targetList.clear();
			progressBar.setVisibility(View.VISIBLE);
			initData();
		}
		//刷新收藏和离线
		if(listType == FAVORITE_LIST || listType == OFFLINE_LIST) {
			progressBar.setVisibility(View.VISIBLE);
			targetList.clear();
			initData();
		}
		//刷新微知识广场selected
		if (listType == SQUARE_LIST) {
			// Moves the selection off the shuffle tab after returning from ShuffleActivity.
			// Setting the tab fires onTabChanged, which reloads the list in lastTab's order.
			if (tabHost != null && tabHost.getCurrentTab() != lastTab) {
				tabHost.setCurrentTab(lastTab);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.knowledge_list_fragment, container, false);
		LogUtil.d("ceibs.info", "KnowledgeListFragment.onCreateView()");

		//取得传入的包裹
		mBundle = getArguments(); 
		//取得微知识列表类别
		listType = mBundle.getInt(LIST_TYPE);
		LogUtil.d("ceibs.info", "KnowledgeListFragment.listType: " + listType);
		// This order matters. init needs the views and the adapter wiring, and init may override
		// the BOTH pull mode that initList sets (shuffle and offline disable it).
		findViews();
		initList();
		init();
		
		return rootView;
	}

	/**
	 * Looks up every view once into fields, and installs the touch handling for the pop-up bar and
	 * its mask.
	 */
	private void findViews() {
		knowledge_list_top_bar = rootView.findViewById(R.id.knowledge_list_top_bar);
		text_aboveBar = (TextView) rootView.findViewById(R.id.knowledge_list_top_text);
		text_aboveBar2 = (TextView) rootView.findViewById(R.id.knowledge_list_top_text_2);
		progressBar = (ProgressBar) rootView.findViewById(R.id.knowledge_list_progress_bar);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.knowledge_list_list_view);
		layout_topbar_refresh_scroll_view = (PullToRefreshHorizontalScrollView) rootView.findViewById(R.id.knowledge_list_topbar_refresh_scroll_view);
		layout_topbar_wrapper = (RelativeLayout) rootView.findViewById(R.id.knowledge_list_topbar_wrapper);
		layout_topbar_all = rootView.findViewById(R.id.knowledge_list_topbar_icon_all);
		layout_topbar_core = (LinearLayout) rootView.findViewById(R.id.knowledge_list_topbar_icon_core_layout);
		layout_topbar_module = (LinearLayout) rootView.findViewById(R.id.knowledge_list_topbar_icon_module_layout);
		layout_topbar_more = (LinearLayout) rootView.findViewById(R.id.knowledge_list_topbar_more_module_layout);
		layout_topbar_progressbar = rootView.findViewById(R.id.knowledge_list_topbar_progressbar);
		mask_disenable_view = rootView.findViewById(R.id.mask_disenable_view);
		no_content_view = rootView.findViewById(R.id.no_content_view);
		
		// 避免事件穿透
		layout_topbar_wrapper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch on the bar keeps taps from falling through to the list
				// underneath.
				return true;
			}
		});
		
		mask_disenable_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The mask does not close the bar itself. It broadcasts NOTICE_TOP_BAR_CLOSED
				// through DataCenter, and observers of that flag handle the closing.
				DataCenter.getInstance().callBacks(DataCenter.flag.NOTICE_TOP_BAR_CLOSED);
				return true;
			}
		});
		
	}
	
	// 初始化listView中的内容
	private void initList() {
		// 设置上拉下滑刷新效果
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉更新，获取最新的数据
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// The large spinner is hidden because the pull header shows progress. getListData does
			// not clear targetList first.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新holder
				progressBar.setVisibility(View.GONE);
				getListData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新holder
				progressBar.setVisibility(View.GONE);
				try {
					// Most cases read targetList.get(size - 1), which throws on an empty list. The
					// catch ends the refresh animation so the list does not stay stuck in the
					// refreshing state.
					getListMoreData();
				} catch (Exception e) {
					listView.onRefreshComplete();
					listAdapter.notifyDataSetChanged();
				}
			}
		
		});
		
		// 点击知识列表中的微知识后，进入知识素材的显示界面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// The pull-to-refresh list adds a header row, so the first data row arrives as
				// position 1 and maps to index 0 of targetList.
				position = position - 1;// 因为有一个头部

				LogUtil.d("ceibs.info", "KnowledgeListFragment中点击的position是：" + position);
				Knowledge temp = null;

				// 根据不同的类别逐步初始化显示界面
				intent = new Intent(getActivity(), KnowledgeActivity.class);

				switch (listType) {
				case LEARNING_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.LEARNING);
					break;
				case TALENT_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.TALENT);
					break;
				case QA_LIST:
					Quesans quesAns = (Quesans) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", quesAns.getId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.QA);
					break;
				case CASE_LIST:
					Case mCase = (Case) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", mCase.getId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.CASE);
					// Forwards the -1/0/1 case status chosen in init.
					intent.putExtra(CaseDiscussionActivity.CASE_TYPE, caseType);
					break;
				case LEARINIG_CORE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.LEARNING_CORE);
					intent.putExtra("MY_LEARNING_CORE_CODE", coreCode);
					break;
				case SEARCH_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.SEARCH);
					break;
				case SQUARE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.SQUARE);
					intent.putExtra("KNOWLEDGE_SQUARE_CODE", squareCode);
					break;
				case SQUARE_MODULE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.SQUARE_MODULE);
					intent.putExtra("SQUARE_MODULE_CODE", moduleTypeCode);
					break;
				case SHUFFLE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.SHUFFLE);
					break;
				case CLASS_MODULE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.CLASS_MODULE);
					intent.putExtra("CLASS_MODULE_CODE", classModuleCode);
					LogUtil.d("ceibs.info", "点击进入详情，CLASS_MODULE_LIST中的classModuleCode = " + classModuleCode);
					break;
				case HISTORY_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.HISTORY);
					break;
				case FAVORITE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.FAVORITE);
					break;
				case OFFLINE_LIST:
					temp = (Knowledge) targetList.get(position);
					intent.putExtra("KNOWLEDGE_ID", temp.getKnowledgeId());
					intent.putExtra("KNOWLEDGE_TYPE", KnowledgeFragment.OFFLINE);
					break;
				}

				// temp stays null for question and case rows, so only Knowledge rows record a
				// footprint.
				commitFootprint(temp);
				
				getActivity().startActivity(intent);
			}
		});
	}
	
	/**
	 * Sends a footprint request, then puts the item at the front of
	 * DataCenter.historyKnowledgeList unless the list already contains it. The local read count is
	 * raised by one at the same time, so "7" becomes "8". A count that cannot be parsed as an
	 * integer is left as it is, and the item is still added.
	 */
	private void commitFootprint(Knowledge knowledge){
		if(knowledge == null){
			return;
		}
		new CommitFootprint(knowledge.getKnowledgeId()).execute();
		
		//把阅读的微知识显示到历史中
		if(!DataCenter.historyKnowledgeList.contains(knowledge)){
			try {
				knowledge.setKnowledgeReadCount(String.valueOf(Integer.valueOf(knowledge.getKnowledgeReadCount()) + 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			DataCenter.historyKnowledgeList.add(0, knowledge);
		}
	}

	// 实例化需要显示的内容
	private void init() {
		// Binds targetList to the shared list for listType and reads the arguments that list
		// needs. Each branch ends with initData, except the talent branch when it opens
		// TalentCategoryActivity and the default branch.
		toShowTop = false;
		
		switch (listType) {
		case LEARNING_LIST:// 角色概览微知识列表
			initLearningList();
			break;
		case TALENT_LIST:// 人才发现微知识列表
			targetList = DataCenter.talentKnowledgeList;
			// 检查数据库中是否有标签，如果没有，显示“推荐训练内容”
			SharedPreferences sp = DataCenter.context.getSharedPreferences("ceibs_login_info", Context.MODE_PRIVATE);
			progressBar.setVisibility(View.VISIBLE);
			// Loads only when the user has at least one ability and FIRST_TALENT is already false.
			// Otherwise the category screen opens and the spinner set above stays visible.
			if (DataCenter.userInfo.getAbilityCount() > 0 && sp.getBoolean(FIRST_TALENT, true) == false) {
				initData();
			} else {
				// 跳到显示页面
				Intent intent = new Intent(getActivity(),TalentCategoryActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case CASE_LIST:// 案例列表
			String tmpStr = mBundle.getString(CaseDiscussionActivity.CASE_TYPE);
			if (tmpStr.equalsIgnoreCase("DOING")) {
				caseType = 0;
				targetList = DataCenter.doingCaseList;
			} else if (tmpStr.equalsIgnoreCase("DONE")) {
				caseType = -1;
				targetList = DataCenter.doneCaseList;
			} else {
				caseType = 1;
				targetList = DataCenter.todoCaseList;
			}
			initData();
			break;
		case QA_LIST:// 问答列表
			targetList = DataCenter.quesansList;
			isQuesansModule = false;
			// "My questions" and the full list share DataCenter.quesansList, and DataCenter.isMyQA
			// records which of the two it holds. The list is cleared only when the mode changes,
			// so cached entries from the other mode never show.
			if (mBundle.getBoolean("IS_MY_QA", false)) {// 我的提问
					if (!DataCenter.isMyQA) {
						DataCenter.quesansList.clear();
					}
					DataCenter.isMyQA = true;
			} else {// 提问列表
					if (DataCenter.isMyQA) {
						DataCenter.quesansList.clear();
					}
					DataCenter.isMyQA = false;
			}
			LogUtil.d("ceibs.info", "KnowledgeListFragment.initData(): DataCenter.isMyQA == " + DataCenter.isMyQA);
			initData();
			break;
		case SEARCH_LIST:// 搜索模块
			searchIsTag = mBundle.getBoolean("SEARCH_IS_TAG");
			searchContent = mBundle.getString("SEARCH_CONTENT");
			targetList = DataCenter.searchKnowledgeList;
			initData();
			break;
		case SQUARE_LIST:// 微知识广场选项卡
			initSquareList();
			break;
		case SQUARE_MODULE_LIST:// 微知识广场分类别显示
			moduleTypeCode = mBundle.getString("MODULE_CODE");
			// Creates eight empty lists on first use. The key "00" + (i + 1) gives "001" for i = 0
			// and "008" for i = 7.
			if (DataCenter.squareModuleKnowledgeListMap.size() == 0) {// 初始化八个Holder
				for (int i = 0; i < 8; i++) {
					DataCenter.squareModuleKnowledgeListMap.put("00" + (i + 1),
							new ArrayList<Knowledge>());
				}
			}
			targetList = DataCenter.squareModuleKnowledgeListMap.get(moduleTypeCode);
			initData();
			break;
		case SHUFFLE_LIST:// 广场换一组中的微知识
			targetList = DataCenter.shuffuleKnowledgeList;
			// Set after initList's BOTH mode, so the shuffle list cannot be pulled in either
			// direction.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			initData();
			break;
		case HISTORY_LIST:
			targetList = DataCenter.historyKnowledgeList;
			// Lets getNoticeMsg pair GET_HISTORY_LIST_SUCCESS with this list; favorites use 2 and
			// offline uses 3.
			footprintlistType = 1;
			initData();
			break;
		case FAVORITE_LIST:
			targetList = DataCenter.favoriteKnowledgeList;
			footprintlistType = 2;
			initData();
			break;
		case OFFLINE_LIST:
			// 离线列表不支持刷新
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			targetList = DataCenter.offlineKnowledgeList;
			footprintlistType = 3;
			initData();
			break;
		default:
			LogUtil.d("ceibs.error", "KnowledgeListFragment: 未拿到微知识列表类别");
			break;
		}
	}
	
	// 初始化角色概览或者素质包微知识列表
	private void initLearningList() {
		// Also runs from the "all" button of the core top bar. The listType reset below switches
		// back from LEARINIG_CORE_LIST.
		planId = mBundle.getString("PLAN_ID");
		LogUtil.d("ceibs.info", "KnowledgeListFragment.planId: " + planId);
		// Has to run before reading DataCenter.currentKnowledgeList, which is the list this call
		// prepares for planId.
		DataCenter.attachKnowledgeListToPlan(planId);
		targetList = DataCenter.currentKnowledgeList;
		listType = LEARNING_LIST;
		initData();
	}
	
	// 初始化微知识广场界面以及按照不同类别显示
	private void initSquareList() {
		squareCode = mBundle.getString("KNOWLEDGE_SQUARE_CODE");
		// Each squareCode gets its own list, created empty the first time it is seen.
		if (DataCenter.squareKnowledgeListMap.get(squareCode) == null) {
			LogUtil.d("ceibs.info", "KnowledgeListFragment:为SQUARE_CODE为" + squareCode + "微知识列表新建squareKnowledgeList");
			DataCenter.squareKnowledgeListMap.put(squareCode, new ArrayList<Knowledge>());
		}
		targetList = DataCenter.squareKnowledgeListMap.get(squareCode);

		// The tabs are built only once. Later calls from the module bar's "all" button reuse them
		// and only reload.
		if (tabHost == null) {// 如果还没有contenttab
			// 初始化微知识广场的选择图标项目
			TextView timeTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_tabwidget_item, null);
			TextView upTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_tabwidget_item, null);
			TextView hotTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_tabwidget_item, null);
			TextView shuffleTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.common_tabwidget_item, null);
			timeTab.setText("时间");
			upTab.setText("赞");
			hotTab.setText("热门");
			shuffleTab.setText("换一组");

			tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
			tabHost.setup();
			// TabFactory gives each tab an empty, zero-size view. The tabs only select the order
			// of the one shared list below them.
			tabHost.addTab(tabHost.newTabSpec("TIME").setIndicator(timeTab).setContent(new TabFactory(getActivity())));
			tabHost.addTab(tabHost.newTabSpec("UP").setIndicator(upTab).setContent(new TabFactory(getActivity())));
			tabHost.addTab(tabHost.newTabSpec("HOT").setIndicator(hotTab).setContent(new TabFactory(getActivity())));
			tabHost.addTab(tabHost.newTabSpec("SHUFFLE").setIndicator(shuffleTab).setContent(new TabFactory(getActivity())));
			tabHost.setVisibility(View.VISIBLE);
			tabHost.setCurrentTab(0);
			// The listener is attached after setCurrentTab(0), so building the tabs does not
			// trigger a load. The initData at the end of this method does the first load.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
						public void onTabChanged(String tabId) {
							LogUtil.d("ceibs.info", "KnowledgeListFragment --- tabId: " + tabId);
							toShowTop = false;
							switch (tabHost.getCurrentTab()) {
							case 0:
								// 初始化时间选项
								lastTab = tabHost.getCurrentTab();
								squareOrder = "";
								toShowTop = true;
								// initData clears the square list and refetches it in the new
								// order. Only the time tab sets toShowTop.
								initData();
								break;
							case 1:
								// 初始化点赞选项
								lastTab = tabHost.getCurrentTab();
								squareOrder = "up";
								initData();
								break;
							case 2:
								// 初始化热门选项
								lastTab = tabHost.getCurrentTab();
								squareOrder = "read";
								initData();
								break;
							case 3:
								// 初始化换一组选项
								// 跳到显示页面
								Intent i = new Intent(getActivity(), ShuffleActivity.class);
								i.putExtra(LIST_TYPE, SHUFFLE_LIST);
								getActivity().startActivity(i);
								break;
							}
						}
					});
		}
		
		// Needed when this runs from the "all" button after the list was switched to a module
		// list.
		listType = SQUARE_LIST;
		initData();
	}
	
	/**
	 * Shows the bar and the mask with their in-animations and shows exactly one icon row for
	 * topBarType. It installs that row's handlers and hides the soft keyboard. Any value other
	 * than the two constants leaves both rows as they were.
	 */
	public void openTopBar(int topBarType) {
		layout_topbar_wrapper.setVisibility(View.VISIBLE);
		layout_topbar_wrapper.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.top_bar_in));
		switch (topBarType) {
		case CORE_TOP_BAR:
			layout_topbar_module.setVisibility(View.GONE);
			layout_topbar_core.setVisibility(View.VISIBLE);
			break;
		case MODULE_TOP_BAR:
			layout_topbar_core.setVisibility(View.GONE);
			layout_topbar_module.setVisibility(View.VISIBLE);
			break;
		}
		initTopBar(topBarType);
		mask_disenable_view.setVisibility(View.VISIBLE);
		mask_disenable_view.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.mask_alph_in));
		SomeUtil.hideKeyboard(getActivity());
	}
	
	
	public void closeTopBar() {
		// 如果不显示mask,那么就意味着不显示listview了。
		if(!mask_disenable_view.isShown()){
			no_content_view.setVisibility(View.GONE);
		}
		
		// The out-animation is attached before the view is set to GONE, so the hide is animated.
		layout_topbar_wrapper.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.top_bar_out));
		layout_topbar_wrapper.setVisibility(View.GONE);
		mask_disenable_view.setAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.mask_alph_out));
		mask_disenable_view.setVisibility(View.GONE);
	}
	
	/**
	 * Visibility of the wrapper alone decides this; the mask is not checked.
	 */
	public boolean isShownTopBar() {
		return layout_topbar_wrapper.getVisibility() == View.VISIBLE;
	}
	
	@SuppressWarnings("unchecked")
	// 初始化弹出的顶部栏
	private void initTopBar(int topBarType) {
		switch (topBarType) {
		// 初始化角色概览和素质包的学习分类 —— 微知识系列的数量
		case CORE_TOP_BAR:
			layout_topbar_refresh_scroll_view.setMode(PullToRefreshBase.Mode.DISABLED);
			// Three lists keyed "001001" to "001003". The loop below builds the same keys with
			// "00100" + (j + 1), so j = 2 gives "001003".
			if (DataCenter.coreTypeKnowledgeListMap.size() == 0) {// 初始化一个list容器
				DataCenter.coreTypeKnowledgeListMap.put("001001",
						new ArrayList<Knowledge>());
				DataCenter.coreTypeKnowledgeListMap.put("001002",
						new ArrayList<Knowledge>());
				DataCenter.coreTypeKnowledgeListMap.put("001003",
						new ArrayList<Knowledge>());
			}
			// Returns to the full learning list and shows the order tabs again.
			layout_topbar_all.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (tabHost != null) {
						tabHost.setVisibility(View.VISIBLE);
					}
					initLearningList();
					DataCenter.getInstance()
							.callBacks(DataCenter.flag.NOTICE_TOP_BAR_CLOSED);
				}
			});
			// Expects layout_topbar_core to have at least three children, one per key above.
			for (int i = 0; i < 3; i++) {
				final int j = i;
				layout_topbar_core.getChildAt(i).setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								DataCenter
										.getInstance()
										.callBacks(
												DataCenter.flag.NOTICE_TOP_BAR_CLOSED);
								// The bar closes first, then the list state switches. initData
								// requests data only when the cached list for that code is empty.
								targetList = DataCenter.coreTypeKnowledgeListMap
										.get("00100" + (j + 1));
								listType = LEARINIG_CORE_LIST;
								coreCode = "00100" + (j + 1);
								if (tabHost != null) {
									tabHost.setVisibility(View.GONE);
								}
								initData();
							}
						});
			}
			break;
		// 初始化微知识广场微知识分类——显示微知识数量
		case MODULE_TOP_BAR:
			// Same eight keys as in init's SQUARE_MODULE_LIST branch. A map filled there is not
			// filled again here.
			if (DataCenter.squareModuleKnowledgeListMap.size() == 0) {// 初始化一个list容器
				DataCenter.squareModuleKnowledgeListMap.put("001",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("002",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("003",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("004",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("005",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("006",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("007",
						new ArrayList<Knowledge>());
				DataCenter.squareModuleKnowledgeListMap.put("008",
						new ArrayList<Knowledge>());
			}
	
			// The host activity must be a KnowledgeListActivity. The cast has no check here.
			layout_topbar_all.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {//点击全部回退到全部列表
							if (tabHost != null) {
								tabHost.setVisibility(View.VISIBLE);
							}
							((KnowledgeListActivity) KnowledgeListFragment.this.getActivity()).resetTitleRightBt(
									R.drawable.exlporing_square_9,
									new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(), SearchActivity.class);
											startActivity(intent);
										}
									});
							// initSquareList resets listType to SQUARE_LIST and reloads in the
							// current squareOrder.
							initSquareList();
							DataCenter.getInstance().callBacks(DataCenter.flag.NOTICE_TOP_BAR_CLOSED);
						}
					});
			// Expects layout_topbar_module to have at least eight children, mapped to "001" to
			// "008".
			for (int i = 0; i < 8; i++) { //8个分类
				final int j = i;
				layout_topbar_module.getChildAt(i).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// 获取不同类别的微知识列表，如果没拿到则开始请求
								if (tabHost != null) {
									tabHost.setVisibility(View.GONE);
								}
								((KnowledgeListActivity) KnowledgeListFragment.this
										.getActivity()).resetTitleRightBt(
										R.drawable.exploring_search_result_1,
										new View.OnClickListener() {
											public void onClick(View v) {
												// Runs at tap time, so it clears and reloads
												// whatever targetList is current then.
												// DataCenter.changeOrder flips the order that
												// getOrder returns for the next request.
												targetList.clear();
												progressBar.setVisibility(View.VISIBLE);
												DataCenter.changeOrder();
												initData();
											}
										});
								DataCenter.getInstance().callBacks(DataCenter.flag.NOTICE_TOP_BAR_CLOSED);
								targetList = DataCenter.squareModuleKnowledgeListMap.get("00" + (j + 1));
								listType = SQUARE_MODULE_LIST;
								moduleTypeCode = "00" + (j + 1);
								initData();
							}
						});
	
			}
	
			// Fills the "more" row from any cached models. Pull from end then fetches the model
			// list again.
			addMoreModelView();
			layout_topbar_refresh_scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	
			break;
		}
	
		// Installed for both bar types. The core bar's scroll view is DISABLED, so only the module
		// bar can start this refresh.
		layout_topbar_refresh_scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HorizontalScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
						layout_topbar_progressbar.setVisibility(View.GONE);
						// The reply is handled in update() as GET_MODEL_LIST_SUCCESS or
						// GET_MODEL_LIST_FAILED, which stop the refresh animation.
						new GetModelList().execute();
					}

		});
	}
	
	@SuppressWarnings({"unchecked"})
	public void reInitQuesansList(String code, String type) {
		LogUtil.d("ceibs.info", "KnowledgeListFragment.reInitQuesansList()");
		// 不要问题模块的按钮
		if (TextUtils.isEmpty(type)) {
			knowledge_list_top_bar.setVisibility(View.VISIBLE);
		} else {
			knowledge_list_top_bar.setVisibility(View.GONE);
		}
		
		quesansCode = code;
		quesansType = type;
		isQuesansModule = true;
		targetList = DataCenter.quesansList;
		targetList.clear();
		initData();
	}
	
	// 实现获取初始内容在listView中显示出来
	public void initData() {
		LogUtil.d("ceibs.error", "KnowledgeListFragment.initData().type==" + listType + "的size=" + targetList.size());
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
		if (listType == LEARNING_LIST || listType == LEARINIG_CORE_LIST) {
			// PLAN_NAME comes from the arguments, so a core list inside a plan shows the same name
			// as the plan's full list.
			String planName = mBundle.getString("PLAN_NAME");
			if (TextUtils.isEmpty(planName)) {
				text_aboveBar2.setVisibility(View.GONE);
			} else {
				text_aboveBar2.setVisibility(View.VISIBLE);
				text_aboveBar2.setText(planName);
			}
		} else {
			text_aboveBar2.setVisibility(View.GONE);
		}

		// 换一组、广场和搜索列表要清空list并展示progressbar，然后重新从后台拉数据。
		if(listType == SHUFFLE_LIST || listType == SQUARE_LIST || listType == SEARCH_LIST){
			targetList.clear();
			listAdapter.notifyDataSetChanged();
			// 设置进度条
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// 如果列表是空的，就显示progressbar
		if (targetList.size() <= 0) {
			progressBar.setVisibility(View.VISIBLE);
			getListData();
		}
		
		// The count here is DataCenter's current value. update() rewrites it when the request
		// finishes.
		refreshTopBarText();
	}
	
	/**
	 * Sends the first-page request for listType. The matching SUCCESS flags are then handled in
	 * update(). An empty planId or coreCode string is passed through as given.
	 */
	private void getListData() {
		toShowTop = false;
		switch (listType) {
		case LEARNING_LIST:
			new GetKnowledgeList(planId, "").execute();
			break;
		case TALENT_LIST:
			new GetAblityList().execute();
			break;
		case CASE_LIST:
			new GetCaseList(caseType).execute();
			break;
		case QA_LIST:
			if (isQuesansModule) {
				new GetQuesansModuleList(quesansCode, quesansType).execute();
			} else {
				if (DataCenter.isMyQA) {
					new GetMyQuesansList().execute();
				} else {
					new GetQuesansList().execute();
				}
			}
			break;
		case LEARINIG_CORE_LIST:
			new GetKnowledgeList(planId, coreCode).execute();
			break;
		case SEARCH_LIST:
			if (searchIsTag) {
				new GetTagKnowledgeList(searchContent, DataCenter.getOrder()).execute();
			} else {
				new GetSearchKnowledgeList(searchContent, DataCenter.getOrder()).execute();
			}
			break;
		case SQUARE_LIST:
			// Only the time order shows top markers. "up" and "read" leave toShowTop false.
			if ("".equals(squareOrder)) {
				toShowTop = true;
			}
			new GetExtraKnowledgeList(squareCode, squareOrder).execute();
			break;
		case SQUARE_MODULE_LIST:
			new GetSquareModuleKnowledgeList(moduleTypeCode, DataCenter.getOrder()).execute();
			break;
		case SHUFFLE_LIST:
			new GetShuffleList().execute();
			break;
		case CLASS_MODULE_LIST:
			new GetClassModuleKnowledgeList(classModuleCode, DataCenter.getOrder()).execute();
			break;
		case HISTORY_LIST:
			new GetHistoryKnowledgeList().execute();
			break;
		case FAVORITE_LIST:
			new GetFavoriteKnowledgeList().execute();
			break;
		case OFFLINE_LIST:
			new GetOfflineKnowledgeList().execute();
			break;
		}
	}

	/**
	 * Requests the next page in one of two styles. Some types send a time cursor taken from the
	 * last item's getKnowledgeTime, formatted by SomeUtil.formatLong. Others send the current size
	 * as an offset, so with 20 cases loaded it sends GetCaseList(caseType, 20). Shuffle and
	 * offline repeat their first-page request.
	 */
	private void getListMoreData() {
		toShowTop = false;
		switch (listType) {
		case LEARNING_LIST:
			new GetKnowledgeList(planId, SomeUtil.formatLong(((Knowledge)(targetList.get(targetList.size() - 1))).getKnowledgeTime()),"").execute();
			break;
		case TALENT_LIST:
			new GetAblityList(SomeUtil.formatLong(((Knowledge)(targetList.get(targetList.size() - 1))).getKnowledgeTime())).execute();
			break;
		case CASE_LIST:
			new GetCaseList(caseType, targetList.size()).execute();
			break;
		case QA_LIST:
			if (isQuesansModule) {
				new GetQuesansModuleList(quesansCode, quesansType,targetList.size()).execute();
			} else {
				if (DataCenter.isMyQA) {
					new GetMyQuesansList(targetList.size()).execute();
				} else {
					new GetQuesansList(targetList.size()).execute();
				}
			}
			break;
		case LEARINIG_CORE_LIST:
			new GetKnowledgeList(planId, SomeUtil.formatLong(((Knowledge)(targetList.get(targetList.size() - 1))).getKnowledgeTime()),coreCode).execute();
			break;
		case SEARCH_LIST:
			if (searchIsTag) {
				new GetTagKnowledgeList(searchContent, targetList.size(), DataCenter.getOrder()).execute();
			} else {
				new GetSearchKnowledgeList(searchContent, targetList.size(),DataCenter.getOrder()).execute();
			}
			break;
		case SQUARE_LIST:
			// Unlike getListData, this sets top markers for every square order.
			toShowTop = true;
			new GetExtraKnowledgeList(squareCode,squareOrder, targetList.size()).execute();
			break;
		case SQUARE_MODULE_LIST:
			new GetSquareModuleKnowledgeList(moduleTypeCode, targetList.size(), DataCenter.getOrder()).execute();
			break;
		case SHUFFLE_LIST:
			new GetShuffleList().execute();
			break;
		case CLASS_MODULE_LIST:
			new GetClassModuleKnowledgeList(classModuleCode, targetList.size(), DataCenter.getOrder()).execute();
			break;
		case HISTORY_LIST:
			new GetHistoryKnowledgeList(SomeUtil.formatLong(((Knowledge)(targetList.get(targetList.size() - 1))).getKnowledgeTime())).execute();
			break;
		case FAVORITE_LIST:
			new GetFavoriteKnowledgeList(SomeUtil.formatLong(((Knowledge)(targetList.get(targetList.size() - 1))).getKnowledgeTime())).execute();
			break;
		case OFFLINE_LIST:
			new GetOfflineKnowledgeList().execute();
			break;
		}
	}
	
	// 列表上端标明总共微知识数量
	private void refreshTopBarText(int...counts) {
		String tmpStr = null;
		switch (listType) {
		case LEARNING_LIST:
			tmpStr = "共 " + DataCenter.getSize("PLAN_" + planId + "_CORE_")
					+ " 条微知识";
			break;
		case TALENT_LIST:
			tmpStr = "共 " + DataCenter.getSize("TALENT_LIST") + " 条微知识";
			break;
		case CASE_LIST:
			// Repeats init's mapping from the CASE_TYPE argument, so the key is "CASE_0",
			// "CASE_-1" or "CASE_1".
			String tmpStr2 = mBundle.getString(CaseDiscussionActivity.CASE_TYPE);

			int tmpCode = 1;
			if (tmpStr2.equalsIgnoreCase("DOING")) {
				tmpCode = 0;
			} else if (tmpStr2.equalsIgnoreCase("DONE")) {
				tmpCode = -1;
			}
			tmpStr = "共 " + DataCenter.getSize("CASE_" + tmpCode)
					+ " 组案例";
			break;
		case QA_LIST:
			if (isQuesansModule) {
				tmpStr = "共 " + DataCenter.getSize("QuesansModuleList_"
						+ quesansCode) + " 条问答";
			} else {
				if (DataCenter.isMyQA) {
					tmpStr = "共 " + DataCenter.getSize("MyQuesansList")
							+ " 条问答";
				} else {
					tmpStr = "共 " + DataCenter.getSize("QuesansList") + " 条问答";
				}
			}
			break;
		case LEARINIG_CORE_LIST:
			tmpStr = "共 " + DataCenter.getSize("PLAN_" + planId + "_CORE_" + coreCode) + " 条微知识";
			break;
		case SEARCH_LIST:
			tmpStr = "共 " + DataCenter.getSize("SEARCH_LIST_" + searchContent+ "") + " 条微知识";
			break;
		case SQUARE_LIST:
			tmpStr = "共 " + DataCenter.getSize("SQUARE_LIST_" + squareCode)
					+ " 条微知识";
			break;
		case SQUARE_MODULE_LIST:
			tmpStr = "共 " + DataCenter.getSize("SQUARE_MODULE_LIST_" + moduleTypeCode) + " 条微知识";
			break;
		case SHUFFLE_LIST:
			tmpStr = "共 " + DataCenter.getSize("SHUFFLE_LIST") + " 条微知识";
			break;
		case CLASS_MODULE_LIST:
			tmpStr = "共 " + DataCenter.getSize("CLASS_MODULE_LIST_" + classModuleCode) + " 条微知识";
			break;
		case HISTORY_LIST:
			tmpStr = "共 " + DataCenter.getSize("HISTORY_LIST") + " 条微知识";
			break;
		case FAVORITE_LIST:
			tmpStr = "共 " + DataCenter.getSize("FAVORITE_LIST") + " 条微知识";
			break;
		case OFFLINE_LIST:
			tmpStr = "共 " + DataCenter.offlineKnowledgeList.size() + " 条微知识";
			break;
		}
		// A call with no arguments passes an empty array, so the override applies only to calls
		// like refreshTopBarText(0).
		if(counts != null && counts.length > 0){
			try {
				String[] ts = tmpStr.split(" ");
				// If the count text itself contains a space, the split gives more than three parts
				// and the override is skipped.
				if(ts != null && ts.length == 3){
					tmpStr = ts[0] + " " + counts[0] + " " + ts[2];
				}
			} catch (Exception e) {
				tmpStr = "共 0 条微知识";
			}
		}
		//容错
		if(tmpStr.contains("null")){
			tmpStr = tmpStr.replace("null", "0");
		}
		// Colors the digit runs of the text, so only the number stands out.
		SpannableString ss = CommonUtil.getColoredText(tmpStr, new String[]{"\\d*"}, new int[]{getResources().getColor(R.color.knowlege_list_top_text_color)});
		text_aboveBar.setText(ss);
	}
	
	/**
	 * Reads the targetList field on every call rather than a captured list, so it follows the
	 * field after it is reassigned. getItemId is just the position.
	 */
	class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyListAdapter() {
			mInflater = LayoutInflater.from(getActivity());
		}

		public int getCount() {
			return targetList.size();
		}

		public Object getItem(int position) {
			return targetList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on every call and convertView is ignored, so every visibility
		 * below is set from scratch rather than reset from a reused row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LogUtil.d("ceibs.info", "KnowledgeListFragment.MyListAdapter.getView().position: " + position);
			View view = null;
			Knowledge temp = null;
			Case tmpCase = null;
			Quesans quesAns = null;

			// The cast depends on listType. targetList must hold Case objects for CASE_LIST,
			// Quesans for QA_LIST and Knowledge for every other type.
			switch (listType) {
			case CASE_LIST:
				tmpCase = (Case) targetList.get(position);
				LogUtil.d("ceibs.info", "KnowledgeListFragment.MyListAdapter.getView().Case.ID: " + tmpCase.getId());
				break;
			case QA_LIST:
				quesAns = (Quesans) targetList.get(position);
				LogUtil.d("ceibs.info", "KnowledgeListFragment.MyListAdapter.getView().Quesans.ID: " + quesAns.getId());
				break;
			default:
				temp = ((Knowledge) targetList.get(position));
				LogUtil.d("ceibs.info","KnowledgeListFragment.MyListAdapter.getView().knowledge.ID: " + temp.getKnowledgeId());
				break;
			}
			
			// 正常显示
			view = mInflater.inflate(R.layout.knowledge_list_item, null);
			
			//避免点击穿透
			
			view.findViewById(R.id.common_knowledge_list_bottom_knowledge_bar).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// temp is null for case and question rows, so they never show the top marker.
			if(toShowTop && temp != null && "1".equalsIgnoreCase(temp.getTop())){//显示top
				view.findViewById(R.id.knowledge_list_item_top).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.knowledge_list_item_top).setVisibility(View.GONE);
			}
		
			ImageView image_thumb = (ImageView) view.findViewById(R.id.knowledge_list_item_thumb);// 显示展示图片
			ImageView image_play = (ImageView) view.findViewById(R.id.knowledge_list_item_play);// 显示播放按钮
			image_thumb.setVisibility(View.GONE);
			image_play.setVisibility(View.GONE);
			ImageView itemVideoDownload = (ImageView) view.findViewById(R.id.knowledge_list_item_download);// 视频下载图标
			itemVideoDownload.setVisibility(View.GONE);
			
			// Case rows swap the knowledge bar for the case bar and show a status label, the time
			// span and the item count in place of likes and favorites.
			if(listType == CASE_LIST){
				view.findViewById(R.id.common_knowledge_list_bottom_knowledge_bar).setVisibility(View.GONE);
				view.findViewById(R.id.common_knowledge_list_bottom_case_bar).setVisibility(View.VISIBLE);
				view.findViewById(R.id.knowledge_list_item_class_name).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.common_knowledge_list_bottom_knowledge_bar_layout).setBackgroundResource(R.drawable.exploring_qa_1);
				String caseStatus = null;
				// Uses the same -1/0/1 mapping set in init. Any other value would leave the label
				// null.
				switch (caseType) {
				case -1:
					caseStatus = "已关闭";
					break;
				case 0:
					caseStatus = "正在进行";
					break;
				case 1:
					caseStatus = "预告";
					break;
				}
				
				((TextView) view.findViewById(R.id.knowledge_list_item_category_name)).setText(caseStatus);
				view.findViewById(R.id.knowledge_list_item_class_slash).setVisibility(View.INVISIBLE);
				((TextView) view.findViewById(R.id.knowledge_list_item_content)).setText(tmpCase.getTopic_content());
				((TextView) view.findViewById(R.id.knowledge_list_item_title)).setText(tmpCase.getTopic_name());
				((TextView) view.findViewById(R.id.common_case_list_time_text)).setText(SomeUtil.timeFormat(tmpCase.getStart_time()) + " 到 " + SomeUtil.timeFormat(tmpCase.getEnd_time()));
				((TextView) view.findViewById(R.id.common_knowledge_list_bottom_right_text)).setText(tmpCase.getItem_count());
				((ImageView) view.findViewById(R.id.knowledge_list_item_type_img)).setImageResource(R.drawable.exploring_case_list_14);
			} else if (listType == QA_LIST) {
				view.findViewById(R.id.knowledge_list_item_thumb).setVisibility(View.GONE);
				view.findViewById(R.id.knowledge_list_bottom_right_img).setVisibility(View.GONE);
				view.findViewById(R.id.common_knowledge_list_bottom_right_text).setVisibility(View.GONE);
				view.findViewById(R.id.common_knowledge_list_bottom_knowledge_bar).setVisibility(View.GONE);
				view.findViewById(R.id.common_knowledge_list_bottom_case_bar).setVisibility(View.VISIBLE);
				view.findViewById(R.id.knowledge_list_item_editor).setVisibility(View.VISIBLE);
				view.findViewById(R.id.knowlege_list_item_answer_icon).setVisibility(View.VISIBLE);
				view.findViewById(R.id.knowlege_list_item_question_icon).setVisibility(View.VISIBLE);
				view.findViewById(R.id.knowledge_list_item_answer).setVisibility(View.VISIBLE);
				view.findViewById(R.id.common_knowledge_list_bottom_knowledge_bar_layout).setBackgroundResource(R.drawable.exploring_qa_1);
				ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath + quesAns.getCoretype_img(),(ImageView) view.findViewById(R.id.knowledge_list_item_type_img));
				((TextView) view.findViewById(R.id.knowledge_list_item_title)).setText("Re: " + quesAns.getKnowledge_name());
				((TextView) view.findViewById(R.id.knowledge_list_item_category_name)).setText(quesAns.getCategoryKnowledgename());
				// With no lesson name, both the name and its slash turn INVISIBLE so the row keeps
				// its layout width.
				if(TextUtils.isEmpty(quesAns.getLession_name())){
					view.findViewById(R.id.knowledge_list_item_class_name).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.knowledge_list_item_class_slash).setVisibility(View.INVISIBLE);
				}else{
					((TextView) view.findViewById(R.id.knowledge_list_item_class_name)).setText(quesAns.getLession_name());
				}
				
				((TextView) view.findViewById(R.id.knowledge_list_item_content)).setText(quesAns.getQuestion());
				((TextView) view.findViewById(R.id.knowledge_list_item_answer)).setText(quesAns.getAnswer());
				((TextView) view.findViewById(R.id.common_case_list_time_text)).setText(SomeUtil.timeFormat(quesAns.getCreateTime()));
			} else {
				((TextView) view.findViewById(R.id.knowledge_list_item_title)).setText(temp.getKnowledgeName());
				((TextView) view.findViewById(R.id.knowledge_list_item_content)).setText(temp.getKnowledgeContent());
				
				TextView nameTv = (TextView) view.findViewById(R.id.knowledge_list_item_category_name);
				TextView slashTv = (TextView) view.findViewById(R.id.knowledge_list_item_class_slash);
				TextView classTv = (TextView) view.findViewById(R.id.knowledge_list_item_class_name);
				
				// Sets up the category name, the slash and any category tap handler. The
				// class-name check below then overrides the class views.
				showCategoryNameAndClass(nameTv, slashTv, classTv, temp);
				
				if(TextUtils.isEmpty(temp.getClassName())){
					view.findViewById(R.id.knowledge_list_item_class_name).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.knowledge_list_item_class_slash).setVisibility(View.INVISIBLE);
				}else{
					((TextView) view.findViewById(R.id.knowledge_list_item_class_name)).setText(temp.getClassName());
				}

				ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+ temp.getTypeImg(),
						(ImageView) view.findViewById(R.id.knowledge_list_item_type_img));
				
				// 点赞，收藏刷新
				if (temp.getKnowledgeIsPraise().equalsIgnoreCase("1")) {
					((ImageView) view.findViewById(R.id.knowledge_list_item_up_img)).setImageResource(R.drawable.common_knowledge_list_item_11);
				} else {
					((ImageView) view.findViewById(R.id.knowledge_list_item_up_img)).setImageResource(R.drawable.common_knowledge_list_item_9);
				}
				
				if (temp.getKnowledgeIsFavorite().equalsIgnoreCase("1")) {
					((ImageView) view.findViewById(R.id.knowledge_list_item_favor_img)).setImageResource(R.drawable.common_knowledge_list_item_10);
				} else {
					((ImageView) view.findViewById(R.id.knowledge_list_item_favor_img)).setImageResource(R.drawable.common_knowledge_list_item_12);
				}
				
				((TextView) view.findViewById(R.id.knowledge_list_item_up)).setText(temp.getKnowledgeUpCount());
				((TextView) view.findViewById(R.id.knowledge_list_item_favorite)).setText(temp.getKnowledgeFavoriteCount());
				((TextView) view.findViewById(R.id.knowledge_list_item_time)).setText(SomeUtil.timeFormat(temp.getKnowledgeTime()));
			}
			
			// 按照不同类别来显示展览图片和播放按钮
			image_thumb.setVisibility(View.GONE);
			image_play.setVisibility(View.GONE);
			itemVideoDownload.setVisibility(View.GONE);
			
			if(listType != QA_LIST){
				// For case rows temp is null and tmpCase supplies the media fields. For knowledge
				// rows tmpCase is null.
				showImageOrVideo(image_thumb, image_play, itemVideoDownload, temp, tmpCase);
			}
			
			// 在显示页中去除最后一个分割线元素
			if (position == targetList.size() - 1) {
				view.findViewById(R.id.knowledge_list_item_gap_bar).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.knowledge_list_item_gap_bar).setVisibility(View.VISIBLE);
			}

			return view;
		}
	}
	
	/**
	 * Talent rows show the ability name and cannot be clicked. Other rows show the first name from
	 * a comma-separated category list. Tapping it switches this fragment to CLASS_MODULE_LIST for
	 * the first category id, except in the history, favorite and offline lists. Any exception,
	 * such as a null category string, hides all three views.
	 */
	private void showCategoryNameAndClass(TextView nameTv, View slashTv, TextView classTv, final Knowledge mKnowledge) {
		nameTv.setVisibility(View.INVISIBLE);
		slashTv.setVisibility(View.GONE);
		classTv.setVisibility(View.INVISIBLE);
		
		try {
			boolean showSlash = false;
			if (listType == TALENT_LIST) {
				if(!TextUtils.isEmpty(mKnowledge.getAbilityName())){
					nameTv.setText(mKnowledge.getAbilityName());
					nameTv.setVisibility(View.VISIBLE);
					nameTv.setClickable(false);
					slashTv.setVisibility(View.VISIBLE);
					showSlash = true;
				}
			} else {
				// Example: ids "a1,a2" and names "X,Y" show "X", and a tap loads the list for code
				// "a1".
				String[] codes = mKnowledge.getCategoryKnowledgeid().split(",");
				String[] names = mKnowledge.getCategoryKnowledgename().split(",");
				final String code = codes[0];
				if(codes.length > 0 && names.length > 0){
					nameTv.setText(names[0]);
					nameTv.setVisibility(View.VISIBLE);
					slashTv.setVisibility(View.VISIBLE);
					showSlash = true;
				}
				
				nameTv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// In footprint lists, a tap on the category only turns off further clicks
						// on that view.
						if (listType != OFFLINE_LIST && listType != FAVORITE_LIST && listType != HISTORY_LIST) {
							if(TextUtils.isEmpty(code)) {
								v.setClickable(false);
							} else {
								if (tabHost != null) {
									tabHost.setVisibility(View.GONE);
								}
								// The title button becomes an order toggle only when the host is a
								// KnowledgeListActivity. The category switch below happens in any
								// host.
								if (KnowledgeListFragment.this.getActivity() instanceof KnowledgeListActivity)
								((KnowledgeListActivity) KnowledgeListFragment.this.getActivity()).resetTitleRightBt(R.drawable.exploring_search_result_1,new View.OnClickListener() {
												public void onClick(View v) {
													targetList.clear();
													progressBar.setVisibility(View.VISIBLE);
													DataCenter.changeOrder();
													initData();
												}
								});
								// Each category code gets its own cached list, created empty on
								// first use. initData then requests it while it is empty.
								if (DataCenter.classModuleKnowledgeListMap.get(code) == null) {
									DataCenter.classModuleKnowledgeListMap.put(code, new ArrayList<Knowledge>());
								}
								targetList = DataCenter.classModuleKnowledgeListMap.get(code);
								listType = CLASS_MODULE_LIST;
								classModuleCode = code;
								toShowTop = false;
								initData();// 类别分课程内容
							}
						} else {
							v.setClickable(false);
						}
					}
				});
			}
			
			// The class name makes the class view visible. If no category name is shown, the slash
			// turns INVISIBLE to keep the gap without the mark.
			if(!TextUtils.isEmpty(mKnowledge.getClassName())) {
				classTv.setVisibility(View.VISIBLE);
				if(!showSlash) {
					slashTv.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			nameTv.setVisibility(View.INVISIBLE);
			slashTv.setVisibility(View.INVISIBLE);
			classTv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Takes the thumbnail, resource path, resolution and type from the Case when one is given,
	 * otherwise from the Knowledge. A thumbnail appears only when the small image URL is set and
	 * the type is video, img or image. Videos also get play and download icons. A tap opens
	 * VideoViewActivity for videos and PictureDetailActivity for pictures.
	 */
	private void showImageOrVideo(ImageView imageView, final View playIcon, ImageView downloadIcon, Knowledge mKnowledge, final Case mCase) {
		// 先把所有看不到的干掉
		imageView.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		downloadIcon.setVisibility(View.GONE);
		
		boolean isCase = mCase != null; // 有对象的话是案例
		
		String imgSmallUrl = isCase ? mCase.getSmall_img() : mKnowledge.getSmallImg();
		// Concatenating with "" turns a null field into the text "null", so later string calls on
		// these values do not fail on null.
		final String resourceUrl = ""+(isCase ? mCase.getResouce() : mKnowledge.getPath());
		final String imgResolution = "" + (isCase ? mCase.getResolution() : mKnowledge.getResolution());
		String type = "" + (isCase ? mCase.getType() : mKnowledge.getKnowledgeType());
		final boolean isVideo = "video".equalsIgnoreCase(type);

		if (!TextUtils.isEmpty(imgSmallUrl) && !TextUtils.isEmpty(type) && 
				("video".equalsIgnoreCase(type) || "img".equalsIgnoreCase(type) || "image".equalsIgnoreCase(type))) {
			playIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
			downloadIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
			// Download state is tracked only for Knowledge videos. Case videos show the icon
			// without the state checks or the download handler.
			if (isVideo && mKnowledge != null) {
				resetVideoState(downloadIcon, mKnowledge);
			}
			int thumb_width, thumb_height = 0;
			try {
				// "640x360" gives width 640 and height 360. Anything that does not parse falls
				// back to 0 for both.
				thumb_width = Integer.parseInt(imgResolution.split("x")[0].trim());
				thumb_height = Integer.parseInt(imgResolution.split("x")[1].trim());
			} catch (Exception e) {
				thumb_width = 0;
				thumb_height = 0;
			}
			imageView.setVisibility(View.VISIBLE);
			ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath + imgSmallUrl,BitmapFactory.decodeResource(getResources(),R.drawable.null_icon),imageView, thumb_width, thumb_height);
			playIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = null;
					if (isVideo) {
						intent = new Intent(getActivity(),VideoViewActivity.class);
						intent.putExtra("VIDEO_RELATIVE_URL", resourceUrl);
					} else {
						imageView.setDrawingCacheEnabled(true);
						// The detail screen gets the shown thumbnail through
						// DataCenter.tempBitmap, taken from this view's drawing cache.
						DataCenter.tempBitmap = imageView.getDrawingCache();
						intent = new Intent(getActivity(),PictureDetailActivity.class);
						intent.putExtra("img_relative_url", resourceUrl);
					}
					startActivity(intent);
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the thumbnail has the same effect as tapping the play icon.
					playIcon.performClick();
				}
			});
		}
	}
	
	/**
	 * Sets the download icon from two sources: the local download table, keyed by the MD5 of the
	 * full URL, and the in-memory DataCenter.videoDownloadingList. The icon is hidden when a
	 * finished file exists, and selected and disabled while the URL is being downloaded. Otherwise
	 * it stays clickable and starts a download.
	 */
	private void resetVideoState(final ImageView video_download, final Knowledge k) {
		video_download.setVisibility(View.VISIBLE);
		final String url = DataCenter.pictureServerBasePath + k.getPath();
		//3种情况
		/**
		 * 
		 * 1.已经下载完成  使用蓝色下载完成的icon，disable点击事件
		 * 2.正在下载  使用倒计时圈，disable点击事件
		 * 3.从来没下载，或者取消下载，或则下载失败，恢复没下载的情况
		 * 
		 */
		
		//先查下载表，表里有了记录，但是文件被删除的情况。
		VideoDownloadDBRecord find = VideoDownloadDBDao.getInstance().doQuery(MD5Util.getMD5String(url));
		boolean clickable = true;
		if(find != null && !TextUtils.isEmpty(find.getPath())) {
			// A path ending in ".tmp" is an unfinished download. If that file still exists the
			// icon stays clickable. If it is gone the record is deleted.
			if (find.getPath().endsWith(".tmp")) {//.tmp结尾
				if (new File(find.getPath()).exists()) {
					//说明是未完成的，允许重新下载
					clickable = true;
				} else {
					VideoDownloadDBDao.getInstance().doDelete(new VideoDownloadDBRecord(MD5Util.getMD5String(url)));
				}
			} else { // 非.tmp确定下载完成。
				// A finished file that no longer exists has its record deleted, so the row goes
				// back to the not-downloaded state.
				if (new File(find.getPath()).exists()) {
					video_download.setVisibility(View.GONE);//走到这个逻辑，就设置为不显示。
					video_download.setEnabled(false);
					clickable = false;
				} else {
					VideoDownloadDBDao.getInstance().doDelete(new VideoDownloadDBRecord(MD5Util.getMD5String(url)));
				}
			}
		}
		// Checked after the table, so an active download marks the icon busy even when an
		// unfinished .tmp record exists.
		if(DataCenter.videoDownloadingList.contains(url)) {
			//走到这里说明正在下载。
			video_download.setEnabled(false);
			video_download.setSelected(true);//在列表中，就显示下载状态
			clickable = false;
		}


		if(clickable){
			video_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), "开始下载...", Toast.LENGTH_SHORT).show();
					// The URL is added before the download starts, so rows drawn meanwhile find it
					// in videoDownloadingList and show the busy state.
					DataCenter.videoDownloadingList.add(url);
					video_download.setSelected(true);
					video_download.setEnabled(false);
					VideoManager.getInstance().download(url, new VideoManager.CallBack() {
						@Override
						public void yes(final String localPath) {
							// Removing the URL in both yes and no keeps a finished or failed
							// download from blocking a later attempt.
							DataCenter.videoDownloadingList.remove(url);
							try {
								//将数据存入数据库
								JSONObject jo = new JSONObject(JsonUtil.objectToJsonStr(k));
								// The item is stored as JSON without its "comments" field,
								// together with the local path, under the same MD5 key that
								// resetVideoState looks up.
								jo.remove("comments");
								VideoDownloadDBDao.getInstance().doUpdate(new VideoDownloadDBRecord(MD5Util.getMD5String(url), jo.toString(), localPath));
								video_download.setVisibility(View.GONE);//走到这个逻辑，就设置为不显示。
								video_download.setEnabled(false);
								Toast.makeText(getActivity(), "下载成功", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void no() {
							DataCenter.videoDownloadingList.remove(url);
							video_download.setSelected(false);
							// After a failure the icon is deselected and enabled again so the user
							// can retry.
							video_download.setEnabled(true);
							Toast.makeText(getActivity(), "下载失败，请重试", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void updateProgres(long planSize, long curSize) {
						}
					});
				}
			});
		}
	}
	
	/**
	 * Gives each tab an empty view of zero minimum size. The list below the tabs is the real
	 * content.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}
	
	@Override
	public void update(Observable observable, Object data) {
		DataCenter.flag flag = (DataCenter.flag) data;
		LogUtil.d("ceibs.info", "KnowledgeListFragment---flag: " + flag + "---listType:" + listType);
		if ((flag == DataCenter.flag.GET_KNOWLEDGE_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_ABILITY_LIST_SUCCESS
				|| (flag == DataCenter.flag.GET_TODO_CASE_LIST_SUCCESS && caseType == 1)
				|| (flag == DataCenter.flag.GET_DOING_CASE_LIST_SUCCESS && caseType == 0)
				|| (flag == DataCenter.flag.GET_DONE_CASE_LIST_SUCCESS && caseType == -1)
				|| flag == DataCenter.flag.GET_QUESTION_ANSWER_SUCCESS
				|| flag == DataCenter.flag.GET_CORE_KNOWLEDGE_SUCCESS
				|| flag == DataCenter.flag.GET_SQUARE_KNOWLEDGE_SUCCESS
				|| flag == DataCenter.flag.GET_SQUARE_MODULE_KNOWLEDGE_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_SEARCH_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_SHUFFLE_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_CLASS_MODULE_KNOWLEDGE_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_HISTORY_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_FAVORITE_LIST_SUCCESS
				|| flag == DataCenter.flag.GET_OFFLINE_LIST_SUCCESS
				) 
			) {
			LogUtil.d("ceibs.info","KnowledgeListFragment.update(): 各种 SUCCESS !");
			progressBar.setVisibility(View.GONE);
			refreshTopBarText();
			listView.onRefreshComplete();
			listAdapter.notifyDataSetChanged();
			
			String msg = getNoticeMsg(flag);
			// The empty notice appears only when getNoticeMsg has a message for this flag. For
			// history, favorite and offline this also needs a matching footprintlistType.
			if((targetList == null || targetList.size()<1) && !TextUtils.isEmpty(msg)){
				no_content_view.setVisibility(View.VISIBLE);
				((TextView)no_content_view.findViewById(R.id.notice_msg_tv)).setText(msg);
				// Forces the header count to 0 while the empty notice is visible.
				refreshTopBarText(0);
			}else{
				no_content_view.setVisibility(View.GONE);
			}
			
		}
		if(flag == DataCenter.flag.SHOW_LOADING_BAR){
			// SHOW_LOADING_BAR empties whatever list is current before a reload.
			targetList.clear();
			listAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.VISIBLE);
		}
		if (flag == DataCenter.flag.GET_MODEL_LIST_SUCCESS) {
			layout_topbar_progressbar.setVisibility(View.GONE);
			layout_topbar_refresh_scroll_view.onRefreshComplete();
			// Rebuilds the "more" row from the updated DataCenter.mModelList.
			addMoreModelView();
		}
		if (flag == DataCenter.flag.GET_MODEL_LIST_FAILED) {
			layout_topbar_progressbar.setVisibility(View.GONE);
			layout_topbar_refresh_scroll_view.onRefreshComplete();
		}
	}
	
	/**
	 * Rebuilds the "more" row of the module bar, one 48dp square entry per model in
	 * DataCenter.mModelList. Each model's code gets a new empty list in
	 * squareModuleKnowledgeListMap, and a tap switches this fragment to that module list. With no
	 * models the row is left as it was.
	 */
	private void addMoreModelView() {
		if (DataCenter.mModelList.size() > 0) {
			layout_topbar_more.removeAllViews();
			try {
				for (final Model model : DataCenter.mModelList) {
					View filterItemView = LayoutInflater.from(getActivity()).inflate(R.layout.common_top_filter_item, null);
					TextView filterItemTv = (TextView) filterItemView.findViewById(R.id.text);
					// Each rebuild picks a random background per entry, so colors can change
					// between openings.
					filterItemTv.setBackgroundResource(FilterBackgroundDrawble.getRandomDrawble());
					filterItemTv.setText(model.getImg());
					filterItemTv.setLeft(ImageUtil.dip2px(getActivity(), 17.0F));
					ViewGroup.LayoutParams params = filterItemTv.getLayoutParams();
					int px = ImageUtil.dip2px(getActivity(), 48.0F);
					if (params != null) {
						params.width = px;
						params.height = px;
					} else {
						ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(px, px);
						filterItemTv.setLayoutParams(newParams);
					}
					layout_topbar_more.addView(filterItemView);
					if (DataCenter.squareModuleKnowledgeListMap.containsKey(model.getCode())) {
						DataCenter.squareModuleKnowledgeListMap.remove(model.getCode());
					}
					// Replaces any cached list for this code, so items loaded earlier for it are
					// dropped and refetched on the next tap.
					DataCenter.squareModuleKnowledgeListMap.put(model.getCode(), new ArrayList<Knowledge>());
					filterItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 获取不同类别的微知识列表，如果没拿到则开始请求
							if (tabHost != null) {
								tabHost.setVisibility(View.GONE);
							}
							DataCenter.getInstance().callBacks(DataCenter.flag.NOTICE_TOP_BAR_CLOSED);
							targetList = DataCenter.squareModuleKnowledgeListMap.get(model.getCode());
							listType = SQUARE_MODULE_LIST;
							moduleTypeCode = model.getCode();
							toShowTop = false;
							// The list was just replaced with an empty one, so initData always
							// requests it.
							initData();
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 列表为空时的提示语
	private String getNoticeMsg(DataCenter.flag flag) {
		String msg = null;
		if (flag == DataCenter.flag.GET_KNOWLEDGE_LIST_SUCCESS) {
			msg = "暂时没有微知识";
		} else if (flag == DataCenter.flag.GET_ABILITY_LIST_SUCCESS) { //人才
			msg = "暂时没有能力提升";
		} else if (flag == DataCenter.flag.GET_TODO_CASE_LIST_SUCCESS && caseType == 1) {//案例
			msg = "暂时没有案例预告";
		} else if (flag == DataCenter.flag.GET_DOING_CASE_LIST_SUCCESS && caseType == 0) {
			msg = "暂时没有讨论中的案例";
		} else if (flag == DataCenter.flag.GET_DONE_CASE_LIST_SUCCESS && caseType == -1) {
			msg = "暂时没有关闭的案例";
		} else if (flag == DataCenter.flag.GET_QUESTION_ANSWER_SUCCESS) { // 问答
			msg = "暂时没有问答";
		} else if (flag == DataCenter.flag.GET_CORE_KNOWLEDGE_SUCCESS) { // 角色
			msg = "暂时没有微知识";
		} else if (flag == DataCenter.flag.GET_SQUARE_KNOWLEDGE_SUCCESS) { //广场
			msg = "暂时没有微知识";
		} else if (flag == DataCenter.flag.GET_SQUARE_MODULE_KNOWLEDGE_LIST_SUCCESS) { //广场 有分类
			msg = "暂时没有微知识";
		} else if (flag == DataCenter.flag.GET_SEARCH_LIST_SUCCESS) {// 搜索
			msg = "暂时没有相关的微知识";
		} else if (flag == DataCenter.flag.GET_SHUFFLE_LIST_SUCCESS) {//换一组
			msg = "暂时没有更新的内容";
		} else if (flag == DataCenter.flag.GET_CLASS_MODULE_KNOWLEDGE_LIST_SUCCESS) {//课程模块分类
			msg = "暂时没有课程模块";
		} else if (flag == DataCenter.flag.GET_HISTORY_LIST_SUCCESS && footprintlistType == 1) {//历史
			msg = "暂时没有学习足迹";
		} else if (flag == DataCenter.flag.GET_FAVORITE_LIST_SUCCESS && footprintlistType == 2) { //收藏
			msg = "暂时没有收藏";
		} else if (flag == DataCenter.flag.GET_OFFLINE_LIST_SUCCESS && footprintlistType == 3) {//离线下载
			msg = "暂时没有离线下载";
		}
		
		return msg;
	}

	
}
