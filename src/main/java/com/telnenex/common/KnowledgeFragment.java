/*
 * Shows one knowledge item, case discussion or Q&A answer in a scrolling page with its comments,
 * and lets the user comment, ask, like, collect and share it. onCreateView registers the fragment
 * as a DataCenter observer and binds the views. init then reads the KNOWLEDGE_TYPE argument and
 * looks the item up in the matching DataCenter collection, and initData fills the page; the
 * recommend and fetch-by-id types instead wait for a network task and finish through callback or
 * update. Network tasks report back through update with a DataCenter.flag, which redraws comment
 * rows, dismisses the open input dialog and adjusts like and collect counts. shouldScroll, isReply
 * and the two scroll targets carry state from a click, through the commit result, to the later
 * comment reload.
 */
package com.telnenex.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.data.UpdateNotice;
import com.telnenex.data.model.Case;
import com.telnenex.data.model.CaseComment;
import com.telnenex.data.model.Comment;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.model.Quesans;
import com.telnenex.data.rpc.model.CommitCaseComment;
import com.telnenex.data.rpc.model.CommitComment;
import com.telnenex.data.rpc.model.CommitQuestion;
import com.telnenex.data.rpc.model.CommitRequest;
import com.telnenex.data.rpc.model.GetCaseComment;
import com.telnenex.data.rpc.model.GetComment;
import com.telnenex.data.rpc.model.GetKnowledgeById;
import com.telnenex.data.rpc.model.GetRecommend;
import com.telnenex.exploring.CaseDiscussionActivity;
import com.telnenex.util.ImageManager;
import com.telnenex.util.SomeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galrania.core.util.ImageUtil;
import com.galrania.core.util.LogUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to receive DataCenter.flag results in update, and UpdateNotice to receive
 * keyed recommend results in callback. It leaves the DataCenter observers in onDestroyView, so
 * flags raised after that do not reach update.
 */
public class KnowledgeFragment extends Fragment implements Observer, UpdateNotice{

	/**
	 * Source codes passed under KNOWLEDGE_TYPE. init uses them to pick the DataCenter collection
	 * that holds the item, and initData, dialog and update branch on them. TALENT, CASE, QA,
	 * RECOMMEND and GET_KNOWLEDGE get their own layout, loading or request values; beyond the list
	 * searched, the other codes take the same path through initData.
	 */
	public static final int LEARNING = 0;
	public static final int TALENT = 1;
	public static final int RECOMMEND = 2;
	public static final int CASE = 3;
	public static final int QA = 4;
	public static final int LEARNING_CORE = 5;
	public static final int SQUARE = 6;
	public static final int SQUARE_MODULE = 7;
	public static final int SEARCH = 8;
	public static final int SHUFFLE = 9;
	public static final int CLASS_MODULE = 10;
	public static final int HISTORY = 11; 
	public static final int FAVORITE = 12;
	public static final int OFFLINE = 13;
	public static final int GET_KNOWLEDGE = 14;
	/**
	 * Root of the inflated knowledge_fragment layout; findViews and the later progress-bar lookups
	 * search inside it.
	 */
	private View rootView;
	private TextView text_recommend_time;
	private TextView text_title;
	private ImageView image_type;
	private LinearLayout category_layout;
	private TextView text_category1;
	private TextView text_category_slash;
	private TextView text_category2;
	private ImageView image_thumb;
	private ImageView image_play;
	private TextView text_content;
	
	private TextView text_time;
	private TextView text_visit_count;
	private TextView text_up_count;
	private TextView text_collect_count;
	private LinearLayout layout_comment;
	private LinearLayout layout_no_comment;
	private LinearLayout layout_time;
	private LinearLayout layout_time_2;
	private TextView text_time_2;
	private TextView text_time_2_right;
	private ImageView image_comment_top;
	
	private RelativeLayout layout_comment_fixed_bar;
	private ImageView image_comment;
	private View knowledge_share_bar;
	private CheckBox checkBox_up;
	private CheckBox checkBox_collect;
	private TextView text_no_comment;
	private ProgressBar progressBar_comment;
	private PullToRefreshScrollView scrollView;
	private View knowledge_loading_progress_bar;
	private View no_content_view;
	
	private LinearLayout layout_qa;
	private TextView text_asker;
	private TextView text_question;
	private TextView text_answer;

	/**
	 * Set once in init from the arguments and read by onResume, initData, initOpinionLayout,
	 * dialog and update to choose behaviour.
	 */
	private int knowledgeType;
	/**
	 * Id of the shown item, passed to the like, collect and question commits. For RECOMMEND and
	 * GET_KNOWLEDGE it is filled only after the item arrives.
	 */
	private String knowledgeId=null;
	private Knowledge knowledge=null;
	private Case mCase = null; // Used only when knowledgeType == CASE.
	private Quesans quesans = null; // Used only when knowledgeType == QA.
	private String squareCode; // Used only when knowledgeType == SQUARE
	/**
	 * Last text read from the dialog's edit box, refreshed on each send click before the commit
	 * task starts.
	 */
	private String commentContent=null;
	/**
	 * The open input dialog or null. Cancel and each commit success clear it, so update dismisses
	 * at most the dialog that is open.
	 */
	private DialogFragment dialogFragment = null;	
	/**
	 * Set by the collect checkbox listener and cleared by the next update call whatever its flag.
	 * That call then treats collect flags as answers to the click; collect results arriving with
	 * no click pending are ignored.
	 */
	private boolean click_collect_button = false;
	/**
	 * Number of like or unlike requests not yet answered. Each toggle adds one and each UP or
	 * CANCEL_UP result takes one off, so two quick toggles expect two results.
	 */
	private int click_up_count = 0;
	/**
	 * False only for a case opened with CASE_TYPE 1; initData then hides the fixed comment bar.
	 */
	private boolean showBottomCommentBar = true;
	/**
	 * Index into DataCenter.recommendList for a RECOMMEND page, read from the RECOMMEND_PAGER
	 * argument in onResume. It also serves as the key callback matches.
	 */
	private int mRecommendPager = 0;
	/**
	 * Fallback pixel heights. getActionBarHeight and getTitleBarHeight overwrite them when the
	 * theme or platform resources resolve, and the reply scroll math subtracts both.
	 */
	private int mActionBarHeight = 50;
	private int mTitleBarHeight = 15;
	
	/**
	 * Set true after a comment or case comment commit succeeds. The next successful comment reload
	 * then posts mScrollRunnable once and clears the flag.
	 */
	private boolean shouldScroll = false;
	/**
	 * True when the scroll target comes from tapping a reply icon (mScrollToY1), false when it
	 * comes from the fixed comment bar (mScrollToY2).
	 */
	private boolean isReply = false;
	private int mScrollToY1 = 0 , mScrollToY2 = 0;
	/**
	 * Posting mScrollRunnable to the main thread makes the jump run in a later message than the
	 * one that rebuilt the comment rows.
	 */
	private Handler mScrollHanlder = new Handler();
	/**
	 * Scrolls to whichever target the last click set, then zeroes both targets and isReply, so a
	 * later reload without a new click does not reuse them.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(isReply){
				scrollView.scrollToY(mScrollToY1);
				LogUtil.d("KnowledgeFragment", "scrollView.scrollToY1:" + mScrollToY1);
			} else {
				scrollView.scrollToY(mScrollToY2);
				LogUtil.d("KnowledgeFragment", "scrollView.scrollToY2:" + mScrollToY2);
			}
			isReply = false;
			mScrollToY1 = 0;
			mScrollToY2 = 0;
		}
	};
	
	/**
	 * Argument keys carrying the module or core-type code that selects the list inside the
	 * matching DataCenter map.
	 */
	public static final String CLASS_MODULE_CODE="CLASS_MODULE_CODE";
	public static final String SQUARE_MODULE_CODE="SQUARE_MODULE_CODE";
	public static final String MY_LEARNING_CORE_CODE="MY_LEARNING_CORE_CODE";
	
	/**
	 * Argument keys for the source code and for the item id.
	 */
	public static final String KNOWLEDGE_TYPE="KNOWLEDGE_TYPE";
	public static final String KNOWLEDGE_ID="KNOWLEDGE_ID";
	/**
	 * Dialog kinds for dialog(); each one picks its title, hint, anonymity option and commit task.
	 */
	private static final int DIALOG_COMMENT=1;
	private static final int DIALOG_QUESTION=2;
	private static final int DIALOG_CASE_COMMENT=3;
	
	/**
	 * Compared with the WX app's reported support API value; a lower value makes the share bar
	 * show a toast instead of sharing.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	/**
	 * The order matters here. The observer is added first so the results of tasks started in init
	 * reach update, and findViews must run before initViews and init because both use the bound
	 * fields. The bar heights are measured before any reply click can use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "KnowledgeFragment.onCreateView()");		
		DataCenter.getInstance().addObserver(this);
		rootView=inflater.inflate(R.layout.knowledge_fragment, container, false);
		findViews();
		initViews();
		getTitleBarHeight();
		getActionBarHeight();
		
		init();		
		return rootView;
	}
	
	/**
	 * Reads the platform status bar height by reflection on com.android.internal.R$dimen. Its
	 * status_bar_height field holds a resource id, which getDimensionPixelSize turns into pixels.
	 * Any failure, such as the class or field being absent, is printed and leaves the height at 38
	 * px.
	 */
	private void getTitleBarHeight() {
		mTitleBarHeight = 38;
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Status bar height from the platform's internal dimension resources
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
			mTitleBarHeight = statusBarHeight;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LogUtil.d("mTitleBarHeight", "mTitleBarHeight:" + mTitleBarHeight);
	}
	
	/**
	 * Resolves the theme's actionBarSize attribute and converts that complex dimension to pixels
	 * for the current display. If the attribute does not resolve, the 50 px default stays.
	 */
	private void getActionBarHeight() {		 
		TypedValue tv = new TypedValue();
		 if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		 {
			 mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			 LogUtil.d("mActionBarHeight", "mActionBarHeight:" + mActionBarHeight);
		 }
	}
	
	/**
	 * Leaving the DataCenter observers here keeps update from touching the destroyed views; the
	 * next onCreateView registers the fragment again.
	 */
	@Override
	public void onDestroyView() {		
		LogUtil.d("ceibs.info", "KnowledgeFragment.onDestroyView()");
		super.onDestroyView();
		DataCenter.getInstance().deleteObserver(this);
	}
	
	/**
	 * After detaching, clears the support Fragment's private mChildFragmentManager field by
	 * reflection. If the field is missing or not accessible, the fragment fails with a
	 * RuntimeException instead of going on.
	 */
	@Override 
	public void onDetach() {
	    super.onDetach();
	    try {
	       Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	       childFragmentManager.setAccessible(true);
	       childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	       throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	       throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Only RECOMMEND pages do work here. Each resume reloads the entry at mRecommendPager from
	 * DataCenter.recommendList, then shows it, shows the empty notice, or fetches it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		if(knowledgeType == RECOMMEND) {
			knowledge_loading_progress_bar.setVisibility(View.VISIBLE);							
			boolean needInit = false;			
			text_recommend_time.setVisibility(View.VISIBLE);						
			
			// A missing RECOMMEND_PAGER key reads as page 0.
			mRecommendPager = args.getInt("RECOMMEND_PAGER");
			knowledge = DataCenter.recommendList.get(mRecommendPager);
			try {
				// There are four outcomes. isRecommendNull false with isNull true shows the empty
				// notice, and with isNull false shows the item. isRecommendNull true with isNull
				// true starts GetRecommend, whose answer comes to callback; with isNull false the
				// cached item is shown.
				if(!knowledge.isRecommendNull()) {
					if(knowledge.isNull()) {
						showRecommendNoContent();
					} else {
						needInit = true;
						knowledgeId = knowledge.getKnowledgeId();
						LogUtil.d("ceibs.error", "knowledge.getKnowledgeId(): "+knowledge.getKnowledgeId());
					}
				} else {
					if(knowledge.isNull()) {
						showRecommendLoading();
						new GetRecommend(this, mRecommendPager).execute();
					} else {
						needInit = true;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				needInit = false;
				showRecommendLoading();
				new GetRecommend(this, mRecommendPager).execute();
			}
			// initData runs only when the cached entry can be shown; otherwise callback calls it
			// once GetRecommend reports.
			if(needInit) {
				no_content_view.setVisibility(View.GONE);
				text_recommend_time.setText("推荐时间" + SomeUtil.timeFormat(knowledge.getRecommendTime()));
				initData();
			}
		}
	}
	
	/**
	 * Binds the view fields to their ids in rootView. It must run before initViews, init and any
	 * other method that touches these fields.
	 */
	private void findViews() {
		text_recommend_time = (TextView)rootView.findViewById(R.id.knowledge_recommend_time_text);	
		text_title = (TextView)rootView.findViewById(R.id.knowledge_topic_text);
		image_type = (ImageView)rootView.findViewById(R.id.knowledge_type_icon);
		category_layout = (LinearLayout)rootView.findViewById(R.id.knowledge_category_liner);
		text_category1 = (TextView)rootView.findViewById(R.id.knowledge_category_1_text);
		text_category_slash = (TextView) rootView.findViewById(R.id.knowlege_slash);
		text_category2 = (TextView)rootView.findViewById(R.id.knowledge_category_2_text);
		image_thumb = (ImageView)rootView.findViewById(R.id.knowledge_content_thumb);
		image_play = (ImageView)rootView.findViewById(R.id.knowledge_content_play);
		text_content = (TextView)rootView.findViewById(R.id.knowledge_content_text); 
		
		opinion_layout = rootView.findViewById(R.id.knowledge_opinion_layout);
		opinion_title =  rootView.findViewById(R.id.knowledge_opinion_title);
		opinion_text = (TextView) rootView.findViewById(R.id.knowledge_opinion_text);
		opinion_line = rootView.findViewById(R.id.knowledge_opinion_line);
		expression_title = rootView.findViewById(R.id.knowledge_expression_title);
		expression_text = (TextView) rootView.findViewById(R.id.knowledge_expression_text);
		
		layout_qa = (LinearLayout)rootView.findViewById(R.id.knowledge_qa_layout);
		text_asker = (TextView)rootView.findViewById(R.id.knowledge_asker);
		text_question = (TextView)rootView.findViewById(R.id.knowledge_question);
		text_answer = (TextView)rootView.findViewById(R.id.knowledge_answer);
		
		layout_time = (LinearLayout)rootView.findViewById(R.id.knowledge_time_layout);
		text_time = (TextView)rootView.findViewById(R.id.knowledge_time_text);
		text_visit_count = (TextView)rootView.findViewById(R.id.knowledge_visit_count);
		text_up_count = (TextView)rootView.findViewById(R.id.knowledge_up_count);
		text_collect_count = (TextView)rootView.findViewById(R.id.knowledge_collect_count);
		
		layout_time_2 = (LinearLayout)rootView.findViewById(R.id.knowledge_time_layout_2);
		text_time_2 = (TextView)rootView.findViewById(R.id.knowledge_time_text_2);
		text_time_2_right = (TextView)rootView.findViewById(R.id.knowledge_time_text_2_right);
		
		layout_comment = (LinearLayout)rootView.findViewById(R.id.knowledge_comment_layout);
		image_comment_top = (ImageView)rootView.findViewById(R.id.knowledge_comment_top_img);
		
		layout_no_comment = (LinearLayout)rootView.findViewById(R.id.knowledge_no_comment_layout);
		text_no_comment = (TextView)rootView.findViewById(R.id.knowledge_no_comment_text);
		progressBar_comment = (ProgressBar)rootView.findViewById(R.id.knowledge_comment_progress_bar);
		scrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.knowledge_scroll_view);
		
		layout_comment_fixed_bar = (RelativeLayout)rootView.findViewById(R.id.knowledge_fixed_bar);
		image_comment = (ImageView)rootView.findViewById(R.id.knowledge_comment_bar);
		knowledge_share_bar = rootView.findViewById(R.id.knowledge_share_bar);
		checkBox_up = (CheckBox)rootView.findViewById(R.id.knowledge_up_bar);
		checkBox_collect = (CheckBox)rootView.findViewById(R.id.knowledge_collect_bar);
		knowledge_loading_progress_bar = rootView.findViewById(R.id.knowledge_loading_progress_bar);
		no_content_view = rootView.findViewById(R.id.no_content_view);
	}
	
	private void initViews() {
		// Both pull directions start enabled. initData later sets a refresh listener per type, and
		// QA switches pulling off.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		knowledge_share_bar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs DataCenter.mWXApi. Any exception while checking or sending,
				// including a null API object, ends in the failure toast instead of a crash.
				LogUtil.d("WX", "DataCenter.mWXApi == null ?" + (DataCenter.mWXApi == null));
				
				try {
					if(DataCenter.mWXApi.getWXAppSupportAPI()<TIMELINE_SUPPORTED_VERSION) {
						Toast.makeText(getActivity(), "您的微信版本不支持朋友圈分享", Toast.LENGTH_SHORT).show();
					}else {
						shareToWexin();
						
					}
				}catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "分享失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Builds a webpage message pointing to the share page for the item's id, with type "ability"
	 * appended only for TALENT items. It uses the item's name and content as title and
	 * description, attaches the app icon as thumbnail, and sends it to the timeline scene through
	 * DataCenter.mWXApi. Exceptions propagate to the share click handler.
	 */
	private void shareToWexin() throws Exception {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/index.php?r=share/getKnowledgeById&id=" +knowledge.getKnowledgeId()+"&type="+(knowledgeType==KnowledgeFragment.TALENT?"ability":"");

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = knowledge.getKnowledgeName();
		msg.description = knowledge.getKnowledgeContent();
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		DataCenter.mWXApi.sendReq(req);
	}
	
	/**
	 * Makes a transaction tag by appending the current millisecond clock to type, so shares sent
	 * in different milliseconds get different tags. A null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Reads the source code and id from the arguments and finds the item in the DataCenter
	 * collection for that source by case-insensitive id match. If nothing matches, knowledge stays
	 * null. RECOMMEND and GET_KNOWLEDGE skip initData here because their item is loaded later.
	 */
	private void init() {
		boolean needInit = true;
		Bundle args = getArguments();
		if(args==null) 
			LogUtil.d("ceibs.error", "KnowledgeFragment: 没有收到KNOWLEDGE_TYPE");
		// getInt returns 0, which is LEARNING, when KNOWLEDGE_TYPE is absent from the bundle.
		knowledgeType=args.getInt(KNOWLEDGE_TYPE);
		switch(knowledgeType) {
			case SQUARE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				squareCode = args.getString("KNOWLEDGE_SQUARE_CODE");
				// The map lookup by square code must yield a list, because the loop iterates it
				// directly; the same holds for the other map-based sources below.
				for(Knowledge k:DataCenter.squareKnowledgeListMap.get(squareCode)) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}
			case SQUARE_MODULE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.squareModuleKnowledgeListMap.get(args.getString(SQUARE_MODULE_CODE))) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}
			case CLASS_MODULE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.classModuleKnowledgeListMap.get(args.getString(CLASS_MODULE_CODE))) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}
			case LEARNING: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.currentKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case TALENT: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.talentKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case SEARCH: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.searchKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case SHUFFLE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.shuffuleKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case HISTORY: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.historyKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case FAVORITE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.favoriteKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case OFFLINE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.offlineKnowledgeList) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			case RECOMMEND: {
				needInit = false;
				break;
			}	
			case CASE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				// Cases come from DataCenter.getCase by id rather than from a list scan, and
				// knowledge stays null for them.
				mCase = DataCenter.getCase(knowledgeId);
				int caseTyple = args.getInt(CaseDiscussionActivity.CASE_TYPE);
				// Type 1: discussion no longer accepts comments
				if(caseTyple == 1) {
					showBottomCommentBar = false;
				}else {
					showBottomCommentBar = true;
				}
				break;
			}	
			case QA: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				// Q&A entries match on Quesans.getId and are stored in quesans, while knowledge
				// stays null.
				for(Quesans q:DataCenter.quesansList) {
					if(q.getId().equalsIgnoreCase(knowledgeId)) {
						quesans=q;
						break;
					}
				}
				break;
			}	
			case LEARNING_CORE: {
				knowledgeId=args.getString(KNOWLEDGE_ID);
				for(Knowledge k:DataCenter.coreTypeKnowledgeListMap.get(args.getString(MY_LEARNING_CORE_CODE))) {
					if(k.getKnowledgeId().equalsIgnoreCase(knowledgeId)) {
						knowledge=k;
						break;
					}
				}
				break;
			}	
			// Shows the loading spinner and fetches the item by id. update handles the
			// GET_KNOWLEDGE_BY_ID flags: it stores DataCenter.currentKnowledge and runs initData,
			// or it finishes the activity on failure or a null result.
			case GET_KNOWLEDGE: {
				needInit = false;
				knowledge_loading_progress_bar.setVisibility(View.VISIBLE);
				knowledgeId = args.getString(KNOWLEDGE_ID);
				new GetKnowledgeById(getActivity(), knowledgeId).execute();
			}
		}
		if(needInit)
			initData();
	}
	
	/**
	 * Views for the editor opinion and ability expression blocks, bound in findViews and shown or
	 * hidden by initOpinionLayout.
	 */
	private View opinion_line;
	private View expression_title;
	private TextView expression_text;
	private TextView opinion_text;
	private View opinion_title;
	private View opinion_layout;
	
	/**
	 * Fills the page for the current type in three branches: cases, Q&A and knowledge items. Each
	 * branch sets the header texts and visibility and wires refresh and the fixed comment bar. It
	 * then fetches comments when none are cached or redraws the cached ones, and at the end shows
	 * the thumbnail or play icon for anything but QA.
	 */
	private void initData() {
		knowledge_loading_progress_bar.setVisibility(View.GONE);
		if(knowledgeType==RECOMMEND) {
			// A RECOMMEND page whose entry is missing or empty stops here with the empty notice.
			if(knowledge==null || knowledge.isNull()) {
				showRecommendNoContent();
				return;
			} else {
				no_content_view.setVisibility(View.GONE);
			}
		}
		initOpinionLayout();
		if(knowledgeType==CASE) {
				// Pull down reloads case comments from offset 0. Pull up asks for the next page
				// starting at the count already held, so 20 cached comments request from 20.
				// Results arrive as GET_CASE_COMMENT_SUCCESS in update.
				scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetCaseComment(mCase.getId() , 0).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetCaseComment(mCase.getId() , mCase.getCaseCommentList().size()).execute();
					}
				});		
					
			
			layout_time.setVisibility(View.GONE);
			category_layout.setVisibility(View.GONE);
			image_comment.setVisibility(View.GONE);			
			checkBox_up.setVisibility(View.GONE);
			checkBox_collect.setVisibility(View.GONE);
			layout_time_2.setVisibility(View.VISIBLE);
			text_time_2_right.setVisibility(View.VISIBLE);
			image_comment_top.setImageResource(R.drawable.exploring_case_2);
			if(showBottomCommentBar){
				layout_comment_fixed_bar.setVisibility(View.VISIBLE);
				layout_comment_fixed_bar.setBackgroundResource(R.drawable.exploring_case_1);
			}else {
				layout_comment_fixed_bar.setVisibility(View.GONE);
			}
			text_title.setText(mCase.getTopic_name());
			
			// Case pages use a fixed type icon and move the content text directly below the title,
			// because the category row is hidden for them.
			image_type.setImageResource(R.drawable.exploring_case_list_14);
			((RelativeLayout.LayoutParams)text_content.getLayoutParams())
					.addRule(RelativeLayout.BELOW, R.id.knowledge_topic_text);
			
			text_content.setText(mCase.getTopic_content());
			text_time_2.setText("讨论时间：" + SomeUtil.timeFormat(mCase.getStart_time()) + " 到 " + SomeUtil.timeFormat(mCase.getEnd_time()));
			// The discussion's entry count is shown as text; update raises it by one after each
			// successful case comment.
			text_time_2_right.setText(mCase.getItem_count());

			
			layout_comment_fixed_bar.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					isReply = false;
					// Scroll target for after the commit: the comment header's top plus the top
					// image's height, minus the current scroll offset. For example, top 1200,
					// image 40 and scroll 300 give 940.
					mScrollToY2 = layout_comment.getTop() + image_comment_top.getHeight() - scrollView.getCurentScrollY();
					caseComment();					
				}
			});
			
			// A null list starts a first fetch with the spinner shown; a non-null list is redrawn
			// at once.
			if(mCase.getCaseCommentList()==null) {
				rootView.findViewById(R.id.knowledge_comment_progress_bar).setVisibility(View.VISIBLE);
				new GetCaseComment(mCase.getId()).execute();
			}else {
				updateCaseCommentList();
			}
		}
		else {
			// Q&A answers hide the content, thumbnail, comments and comment bar and disable
			// pulling. They show the asker, question and answer from quesans instead.
			if(knowledgeType==QA) {
				text_content.setVisibility(View.GONE);
				image_thumb.setVisibility(View.GONE);
				layout_comment.setVisibility(View.GONE);
				layout_qa.setVisibility(View.VISIBLE);
				layout_time.setVisibility(View.GONE);
				layout_time_2.setVisibility(View.VISIBLE);
				scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
				text_title.setText("Re: " + quesans.getKnowledge_name());
				ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+quesans.getCoretype_img(), image_type);
				text_category1.setText(quesans.getCategoryKnowledgename());
				text_category2.setText(quesans.getLession_name());
				// The slash between the two category labels is dropped when there is no lesson
				// name.
				if(TextUtils.isEmpty(quesans.getLession_name())){
					text_category_slash.setVisibility(View.GONE);
				}else {
					text_category_slash.setVisibility(View.VISIBLE);
				}
				text_asker.setText(quesans.getUserName() + "：");
				text_question.setText(quesans.getQuestion());
				text_answer.setText(quesans.getAnswer());
				text_time_2.setText(SomeUtil.timeFormat(quesans.getCreateTime()));
				layout_comment_fixed_bar.setVisibility(View.GONE);
			}else {
				// A single listener serves both pull directions and requests comments starting at
				// the current comment count.
				scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						refreshView.setScrollingWhileRefreshingEnabled(true);
						new GetComment(knowledge , knowledge.getComments().size()).execute();
					}
				});	
				if(knowledgeType==RECOMMEND ) {
					text_recommend_time.setVisibility(View.VISIBLE);
					text_recommend_time.setText("推荐时间" + SomeUtil.timeFormat(knowledge.getRecommendTime()));
				}	
				
				text_title.setText(knowledge.getKnowledgeName());
				ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+knowledge.getTypeImg(), image_type);
				// TALENT items show the ability name as the first category; other items show the
				// knowledge category name.
				if(knowledgeType==TALENT) {
					text_category1.setText(knowledge.getAbilityName());
					text_category2.setText(knowledge.getClassName());
				}	
				else {
					text_category1.setText(knowledge.getCategoryKnowledgename());
					text_category2.setText(knowledge.getClassName());
				}	
				// An empty class name makes the slash INVISIBLE, which keeps its space, whereas
				// the QA branch uses GONE.
				if(TextUtils.isEmpty(knowledge.getClassName())){
					text_category_slash.setVisibility(View.INVISIBLE);
				}else {
					text_category_slash.setVisibility(View.VISIBLE);
				}
								
				
				text_content.setText(knowledge.getKnowledgeContent());
				text_time.setText(SomeUtil.timeFormat(knowledge.getKnowledgeTime()));
				text_visit_count.setText(knowledge.getKnowledgeReadCount());
				text_up_count.setText(knowledge.getKnowledgeUpCount());
				text_collect_count.setText(knowledge.getKnowledgeFavoriteCount());
				// Praise and favourite flags equal to "1" switch the count icons to their set
				// state.
				if(knowledge.getKnowledgeIsPraise().equalsIgnoreCase("1")) 
					text_up_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_knowledge_list_item_11, 0, 0, 0);
				if(knowledge.getKnowledgeIsFavorite().equalsIgnoreCase("1"))
					text_collect_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_knowledge_list_item_10, 0, 0, 0);
				
				image_comment.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						isReply = false;
						mScrollToY2 = layout_comment.getTop() + image_comment_top.getHeight() - scrollView.getCurentScrollY();
						comment();					
					}
				});
				// setChecked runs before the listener is attached, so restoring the saved state
				// sends no request.
				checkBox_up.setChecked(knowledge.getKnowledgeIsPraise().equalsIgnoreCase("1"));
				checkBox_up.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle sends UP or CANCEL_UP for knowledgeId and adds to
						// click_up_count; update applies the result to the count text.
						click_up_count++;
						if(isChecked)
							new CommitRequest(CommitRequest.Type.UP, knowledgeId).execute();
						else
							new CommitRequest(CommitRequest.Type.CANCEL_UP, knowledgeId).execute();
					}
				});
				
				checkBox_collect.setChecked(knowledge.getKnowledgeIsFavorite().equalsIgnoreCase("1"));
				checkBox_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Marks that the next update belongs to this click, before COLLECT or
						// CANCEL_COLLECT is sent.
						click_collect_button=true;
						if(isChecked) 
							new CommitRequest(CommitRequest.Type.COLLECT, knowledgeId).execute();
						else
							new CommitRequest(CommitRequest.Type.CANCEL_COLLECT, knowledgeId).execute();
					}
				});
				
				// With no cached comments, an empty list is stored first so the refresh listener
				// and update can read its size; then the first page is fetched.
				if(knowledge.getComments()==null) {
					rootView.findViewById(R.id.knowledge_comment_progress_bar).setVisibility(View.VISIBLE);
					knowledge.setComments(new ArrayList<Comment>());
					new GetComment(knowledge).execute();
				}else {
					updateCommentList();
				}
			}
		}
		// Both media views are hidden first; showImageOrVideo reveals them only for supported
		// types.
		image_thumb.setVisibility(View.GONE);
		image_play.setVisibility(View.GONE);
		if(knowledgeType != QA){
			showImageOrVideo(image_thumb, image_play, knowledge, mCase);
		}
	}
	
	/**
	 * Takes the media fields from the case when one is given, otherwise from the knowledge item.
	 * The thumbnail shows only when a small image path exists and the type is video, img or image
	 * in any letter case, and the play icon shows only for video. A click opens the video screen
	 * with the resource path; for images it stores the thumbnail's drawing cache in
	 * DataCenter.tempBitmap and opens the picture detail screen.
	 */
	private void showImageOrVideo(final ImageView imageView, final View playIcon, Knowledge mKnowledge, Case mCase) {
		imageView.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		
		boolean isCase = mCase != null;
		String imgSmallUrl = isCase ? mCase.getSmall_img() : mKnowledge.getSmallImg();
		imgSmallUrl = imgSmallUrl == null ? "" : imgSmallUrl;
		// Concatenating "" turns a null path, resolution or type into the text "null", so a
		// missing type never matches a media type.
		final String resourceUrl = (isCase ? mCase.getResouce() : mKnowledge
				.getPath()) + "";
		String imgResolution = (isCase ? mCase.getResolution() : mKnowledge
				.getResolution()) + "";
		String type = (isCase ? mCase.getType() : mKnowledge
				.getKnowledgeType()) + "";
		final boolean isVideo = "video".equalsIgnoreCase(type);
		if (!TextUtils.isEmpty(imgSmallUrl) && !TextUtils.isEmpty(type)
				&& ("video".equalsIgnoreCase(type)
						|| "img".equalsIgnoreCase(type) || "image"
							.equalsIgnoreCase(type))) {
			playIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);

			int thumb_width = 0;
			int thumb_height = 0;
			// Resolution has the form WIDTHxHEIGHT, so "640x360" gives 640 and 360 for the
			// loader's sizing. Any parse failure leaves both at 0; "640" parses the width, then
			// hits the missing second part, and ends with width 0 and height 0.
			try {
				thumb_width = Integer.parseInt(imgResolution.split("x")[0]
						.trim());
				thumb_height = Integer.parseInt(imgResolution.split("x")[1]
						.trim());
			} catch (Exception e1) {
				thumb_width = 0;
			}
			imageView.setVisibility(View.VISIBLE);
			// Loads the thumbnail from the picture server, with null_icon as the placeholder
			// bitmap.
			ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+imgSmallUrl, BitmapFactory.decodeResource(getResources(), R.drawable.null_icon), imageView, thumb_width, thumb_height);
			playIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					if (isVideo) {
						intent = new Intent(getActivity(), VideoViewActivity.class);
						intent.putExtra("VIDEO_RELATIVE_URL", resourceUrl);
					} else {
						imageView.setDrawingCacheEnabled(true);
						DataCenter.tempBitmap = imageView.getDrawingCache();
						intent = new Intent(getActivity(), PictureDetailActivity.class);
						intent.putExtra("img_relative_url", resourceUrl);
					}
					startActivity(intent);
				}
			});
			// The thumbnail forwards its click to the play icon's handler, so tapping the image
			// acts like tapping the icon.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playIcon.performClick();
				}
			});
		}
	}
	
	/**
	 * Starts with the whole block hidden and returns early for a missing item, a case or a Q&A
	 * entry. The editor's opinion shows when non-empty, and the ability expression only for TALENT
	 * and GET_KNOWLEDGE items. The divider needs both parts, and the container needs at least one.
	 */
	private void initOpinionLayout() {
		opinion_text.setVisibility(View.GONE);
		opinion_title.setVisibility(View.GONE);
		expression_title.setVisibility(View.GONE);
		expression_text.setVisibility(View.GONE);
		opinion_line.setVisibility(View.GONE);
		opinion_layout.setVisibility(View.GONE);
		boolean toShowOpinion = false, toShowExpression=false;
		if(knowledge == null || knowledgeType == CASE || knowledgeType == QA) {
			return;
		}
		
		if(!TextUtils.isEmpty(knowledge.getKnowledgeEditer())){
			toShowOpinion = true;
			opinion_title.setVisibility(View.VISIBLE);
			opinion_text.setVisibility(View.VISIBLE);
			opinion_text.setText(knowledge.getKnowledgeEditer());
		}
		if((knowledgeType == TALENT || knowledgeType == GET_KNOWLEDGE) && !TextUtils.isEmpty(knowledge.getAblityEditor())) {
			toShowExpression = true;
			expression_title.setVisibility(View.VISIBLE);
			expression_text.setVisibility(View.VISIBLE);
			expression_text.setText(knowledge.getAblityEditor());
		}
		opinion_line.setVisibility(toShowOpinion && toShowExpression ? View.VISIBLE: View.GONE);	
		opinion_layout.setVisibility(toShowOpinion || toShowExpression ? View.VISIBLE: View.GONE);
	}
	
		/**
		 * Entry points that open the input dialog. An empty parent id and name give a top-level
		 * comment or question, while subComment and subCaseComment pass the parent comment's id
		 * and author so the hint and the commit carry the reply target.
		 */
		public void comment() {
			dialog(DIALOG_COMMENT,"","");
		} 
		
		public void subComment(String parentKnowledgeId,String targetUsername) {
			dialog(DIALOG_COMMENT,parentKnowledgeId,targetUsername);
		} 
		
		
		public void question() {
			dialog(DIALOG_QUESTION,"","");
		} 		
		
		public void caseComment() {
			dialog(DIALOG_CASE_COMMENT,"","");
		}
		
		public void subCaseComment(String parentCommentId,String parentUsername) {
			dialog(DIALOG_CASE_COMMENT,parentCommentId,parentUsername);
		}
		
		/**
		 * Returns null for cases, Q&A entries, and recommend or fetched pages whose item has not
		 * arrived yet.
		 */
		public Knowledge getKnowledge() {
			return knowledge;
		}		
	
	/**
	 * Builds an inline DialogFragment subclass from the comment_dialog layout and shows it through
	 * the child fragment manager. Sending checks for non-empty text, locks the send button, shows
	 * the commenting mask and starts the commit task. The dialog stays open until update sees the
	 * matching success flag and dismisses it. shouldScroll is reset so a scroll left pending from
	 * earlier is dropped.
	 */
	@SuppressLint("ValidFragment")
	public void dialog(final int dialogType,final String parentCommentId,final String parentUsername) {
		shouldScroll = false;
		dialogFragment = new DialogFragment() {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				View v=getActivity().getLayoutInflater().inflate(R.layout.comment_dialog, null);
				final EditText editText = (EditText) v.findViewById(R.id.knowledge_comment_dialog_edit);
				
				final View right_button= v.findViewById(R.id.knowledge_comment_dialog_right_button);				
				v.clearFocus();
				editText.requestFocus();
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				final View commenting_mask = v.findViewById(R.id.knowledge_dialog_commenting);
				commenting_mask.setVisibility(View.GONE);
				commenting_mask.setEnabled(false);
				switch(dialogType) {
					case DIALOG_COMMENT :{
						// A non-empty parent id turns the hint into a reply prompt naming the
						// parent's author.
						if (!TextUtils.isEmpty(parentCommentId)) {
							editText.setHint("回复"+parentUsername+"：");
						} 
						final CheckBox anonymousCBox= (CheckBox)v.findViewById(R.id.knowledge_dialog_anonymous_button);
						right_button.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View view) {
								commentContent=editText.getText().toString();
								if(TextUtils.isEmpty(commentContent)) {
									Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
								}								
								else {
									right_button.setEnabled(false);
									SomeUtil.hideKeyboard(getActivity());
									commenting_mask.setVisibility(View.VISIBLE);
									// Anonymity is sent as "1" when the box is checked and "0"
									// otherwise; parentCommentId is empty for a top-level comment.
									new CommitComment(knowledge , commentContent , anonymousCBox.isChecked()? "1" : "0", parentCommentId).execute();
								}
							}
						});
						v.findViewById(R.id.knowledge_comment_dialog_left_button).setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {	
								SomeUtil.hideKeyboard(getActivity());
								dialogFragment.dismiss();
								dialogFragment = null;
							}
						});
						break;
					}
					case DIALOG_QUESTION :{
						// Questions hide the anonymity box but keep its space.
						v.findViewById(R.id.knowledge_dialog_anonymous_button).setVisibility(View.INVISIBLE);
						((TextView)v.findViewById(R.id.knowledge_comment_dialog_title)).setText("我要提问");
						editText.setHint("输入问题...");
						right_button.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View view) {
								commentContent=editText.getText().toString();
								if(TextUtils.isEmpty(commentContent)) 
									Toast.makeText(getActivity(), "提问不能为空", Toast.LENGTH_SHORT).show();
								else {
									// Question type "2" marks a TALENT item and "1" any other
									// item.
									String type="1";
									if(knowledgeType==TALENT) type="2";
									right_button.setEnabled(false);
									SomeUtil.hideKeyboard(getActivity());
									commenting_mask.setVisibility(View.VISIBLE);
									new CommitQuestion(commentContent,knowledgeId,type).execute();
								}	
							}
						});
						
						v.findViewById(R.id.knowledge_comment_dialog_left_button).setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {	
								SomeUtil.hideKeyboard(getActivity());
								dialogFragment.dismiss();
								dialogFragment = null;
							}
						});
						break;
					}
					case DIALOG_CASE_COMMENT: {
						v.findViewById(R.id.knowledge_dialog_anonymous_button).setVisibility(View.INVISIBLE);
						((TextView)v.findViewById(R.id.knowledge_comment_dialog_title)).setText("我要讨论");
						editText.setHint("输入讨论内容...");
						if (!TextUtils.isEmpty(parentCommentId)) {
							editText.setHint("回复"+parentUsername+"：");
						} 
						right_button.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View view) {
								commentContent=editText.getText().toString();
								if(TextUtils.isEmpty(commentContent)) 
									Toast.makeText(getActivity(), "讨论内容不能为空", Toast.LENGTH_SHORT).show();
								else {									
									right_button.setEnabled(false);
									SomeUtil.hideKeyboard(getActivity());
									commenting_mask.setVisibility(View.VISIBLE);
									new CommitCaseComment(mCase, commentContent, parentCommentId).execute();
								}	
							}
						});
						
						v.findViewById(R.id.knowledge_comment_dialog_left_button).setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {	
								SomeUtil.hideKeyboard(getActivity());
								dialogFragment.dismiss();
								dialogFragment = null;
							}
						});						
						
						break;
					}
				}
				builder.setView(v);
				// Back only hides the keyboard; returning false leaves the dialog's own back
				// handling in place.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK) {
							SomeUtil.hideKeyboard(getActivity());
						}
						return false;
					}
				});
				return builder.create();
			}
		};
		dialogFragment.show(getChildFragmentManager(), "Like-Comment Dialog");
	}
	
	/**
	 * Rebuilds the comment rows from knowledge.getComments. It removes every child from index 2
	 * on, then inflates each non-null comment with its author, text, time, pin mark and reply rows
	 * and inserts it after the headers. Null entries are skipped.
	 */
	private void updateCommentList() {
		TextView text;
		// Avatar size is 28 dp converted to pixels for the device.
		int size=28, width=ImageUtil.dip2px(getActivity(), size);		
		boolean isFisrt = true;
		// The first two children of the comment layout are fixed headers
		layout_comment.removeViews(2, layout_comment.getChildCount()-2);
		for(int i=0;i<knowledge.getComments().size();i++) {
			final Comment comment=knowledge.getComments().get(i);
			if(comment==null) continue;
			View v=View.inflate(DataCenter.context, R.layout.knowledge_comment, null);
			// A comment shows as anonymous with the default head unless its anonymous field is
			// exactly "0", so null or empty counts as anonymous too.
			if(TextUtils.isEmpty(comment.getAnonymous()) || !comment.getAnonymous().equals("0") ) { // 匿名
				text = (TextView)v.findViewById(R.id.knowledge_comment_name);
				text.setText("匿名");
				ImageView iv = (ImageView)v.findViewById(R.id.knowledge_comment_icon);
				iv.setImageResource(R.drawable.personal_center_head);
			}else {
				text = (TextView)v.findViewById(R.id.knowledge_comment_name);					
				text.setText(comment.getCommentUsername());
				if(!TextUtils.isEmpty(comment.getCommentUserImg())){
					ImageView iv = (ImageView)v.findViewById(R.id.knowledge_comment_icon);
					ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+comment.getCommentUserImg(), BitmapFactory.decodeResource(getResources(), R.drawable.personal_center_head), true, iv, width,width, null);
				}
			}
			text = (TextView)v.findViewById(R.id.knowledge_comment_text);
			text.setText(comment.getCommentContent());
			text = (TextView)v.findViewById(R.id.knowledge_comment_time_text);
			text.setText("发表于: "+SomeUtil.timeFormat(comment.getCommentTime()));		
			
			v.findViewById(R.id.knowledge_comment_icon_button).setOnClickListener(new View.OnClickListener() {	
				
				@Override				
				public void onClick(View v) {
					isReply = true;
					// Reply scroll target: the current scroll plus the icon's y in the window,
					// less the action bar, status bar and 10 px. For example, 400 + 700 − 96 − 50
					// − 10 = 944.
					mScrollToY1 = scrollView.getCurentScrollY();
					
					int []xy = new int[2];
					v.getLocationInWindow(xy);
					mScrollToY1 += xy[1];
					mScrollToY1 = mScrollToY1 - mActionBarHeight - mTitleBarHeight - 10;
					subComment(comment.getCommentId(),comment.getCommentUsername());
					
				} 
			});
			
			
			// Comments whose top field is "1" show the pin mark. The first row without it adds its
			// height to mScrollToY2.
			if("1".equalsIgnoreCase(comment.getTop())) {
				v.findViewById(R.id.knowledge_comment_top_button).setVisibility(View.VISIBLE);
			}
			else {
				v.findViewById(R.id.knowledge_comment_top_button).setVisibility(View.GONE);
				if(isFisrt) {
					isFisrt = false;
					mScrollToY2 += v.getHeight();
				}
			}
			
			if(comment.getChildren() != null) {
				// Replies use the same anonymity rule as top-level comments and are inserted in
				// list order into the row's sub-layout.
				for(int j=0 ; j<comment.getChildren().size() ; j++) {
					final Comment subComment = comment.getChildren().get(j);
					View subView = View.inflate(DataCenter.context, R.layout.knowledge_subcomment, null);
					if(TextUtils.isEmpty(subComment.getAnonymous()) || !subComment.getAnonymous().equals("0")) { // 匿名
						text = (TextView)subView.findViewById(R.id.knowledge_subcomment_name);
						text.setText("匿名");
						ImageView iv = (ImageView)subView.findViewById(R.id.knowledge_subcomment_icon);
						iv.setImageResource(R.drawable.personal_center_head);
					} else {
						text = (TextView) subView.findViewById(R.id.knowledge_subcomment_name);
						text.setText(subComment.getCommentUsername());
						if (!TextUtils.isEmpty(subComment.getCommentUserImg())) {
							ImageView iv = (ImageView)subView.findViewById(R.id.knowledge_subcomment_icon);
							ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath + subComment.getCommentUserImg(), BitmapFactory.decodeResource(getResources(), R.drawable.personal_center_head), true, iv, width, width, null);
						}
					}
					text = (TextView)subView.findViewById(R.id.knowledge_subcomment_text);
					// Reply text is prefixed with the parent's author name.
					text.setText("回复" + comment.getCommentUsername() + "：" + subComment.getCommentContent());
					text = (TextView)subView.findViewById(R.id.knowledge_subcomment_time_text);
					text.setText("发表于: "+SomeUtil.timeFormat(subComment.getCommentTime()));
					
					((LinearLayout)v.findViewById(R.id.knowledge_subcomment_layout)).addView(subView,j);
				}	
			}
			
			layout_comment.addView(v,i+2);
		}	
	}
	
	/**
	 * Builds rows the same way as updateCommentList, but from the case's comment list, with case
	 * fields and no anonymity handling. Replies without an icon get the default head. In this file
	 * it runs only after the list has been checked to be non-null.
	 */
	public void updateCaseCommentList() {		
		TextView text;		
		int size=28, width=ImageUtil.dip2px(getActivity(), size);
		boolean isFisrt = true;
		layout_comment.removeViews(2, layout_comment.getChildCount()-2);
		for(int i=0;i<mCase.getCaseCommentList().size();i++) {
			final CaseComment comment=mCase.getCaseCommentList().get(i);
			if (comment == null)
				continue;
			View v = View.inflate(DataCenter.context, R.layout.knowledge_comment, null);
			text = (TextView)v.findViewById(R.id.knowledge_comment_name);					
			text.setText(comment.getUser_name());
			text = (TextView)v.findViewById(R.id.knowledge_comment_text);
			text.setText(comment.getItem_content());
			
			// Without a user icon, a top-level row's image view is left as inflated.
			if(!TextUtils.isEmpty(comment.getUser_icon())) {
				ImageView iv = (ImageView)v.findViewById(R.id.knowledge_comment_icon);	
				ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+comment.getUser_icon(), BitmapFactory.decodeResource(getResources(), R.drawable.personal_center_head), true, iv, width,width, null);
			}
			text = (TextView)v.findViewById(R.id.knowledge_comment_time_text);
			text.setText("发表于: "+SomeUtil.timeFormat(comment.getCreate_time()));	
			
			// Looking up knowledge_comment_icon_button again from that same view returns the view
			// itself, so the listener lands on the row's icon button.
			v.findViewById(R.id.knowledge_comment_icon_button).findViewById(R.id.knowledge_comment_icon_button).setOnClickListener(new View.OnClickListener() {	
				
				@Override				
				public void onClick(View v) {
					isReply = true;
					// Same reply scroll target formula as for knowledge comments.
					mScrollToY1 = scrollView.getCurentScrollY();
					
					int []xy = new int[2];
					v.getLocationInWindow(xy);
					mScrollToY1 += xy[1];
					mScrollToY1 = mScrollToY1 - mActionBarHeight - mTitleBarHeight - 10;
					subCaseComment(comment.getId() , comment.getUser_name());
					
				} 
			});
			
			if("1".equalsIgnoreCase(comment.getTop())) {
				v.findViewById(R.id.knowledge_comment_top_button).setVisibility(View.VISIBLE);
			}
			else {
				v.findViewById(R.id.knowledge_comment_top_button).setVisibility(View.GONE);
				if(isFisrt) {
					isFisrt = false;
					mScrollToY2 += v.getHeight();
				}
			}
			
			if(comment.getChildren() != null) {
				for(int j=0 ; j<comment.getChildren().size() ; j++) {
					final CaseComment subComment = comment.getChildren().get(j);
					View subView = View.inflate(DataCenter.context, R.layout.knowledge_subcomment, null);
					text = (TextView)subView.findViewById(R.id.knowledge_subcomment_name);
					text.setText(subComment.getUser_name());
					if(!TextUtils.isEmpty(subComment.getUser_icon())){
						ImageView iv = (ImageView)subView.findViewById(R.id.knowledge_subcomment_icon);
						ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath+subComment.getUser_icon(), BitmapFactory.decodeResource(getResources(), R.drawable.personal_center_head), true, iv, width,width, null);
					} else{
						ImageView iv = (ImageView)subView.findViewById(R.id.knowledge_subcomment_icon);
						iv.setImageResource(R.drawable.personal_center_head);
					}
					
					text = (TextView)subView.findViewById(R.id.knowledge_subcomment_text);
					text.setText("回复" + comment.getUser_name() + "：" + subComment.getItem_content());
					text = (TextView)subView.findViewById(R.id.knowledge_subcomment_time_text);
					text.setText("发表于: "+SomeUtil.timeFormat(subComment.getCreate_time()));
					
					((LinearLayout)v.findViewById(R.id.knowledge_subcomment_layout)).addView(subView,j);
				}	
			}
			
			layout_comment.addView(v,i+2);
		}	
	}
	
	/**
	 * Handles each DataCenter notification while the view exists, and data must be a
	 * DataCenter.flag. Each block below tests its own flag, so one call can act in several blocks;
	 * for example, the collect block clears click_collect_button whatever the flag.
	 */
	@Override
	public void update(Observable observable, Object data) {
	    DataCenter.flag f=(DataCenter.flag)data;
	    
		// A RECOMMEND page re-reads its entry first and, if it has no item, stops with the empty
		// notice without handling the flag.
		if(knowledgeType == RECOMMEND) {
			knowledge = DataCenter.recommendList.get(mRecommendPager);
			if(knowledge==null || knowledge.isNull()) {
				showRecommendNoContent();
				return;
			}
		} 
		
		
		
	    // After comments load, an empty list shows the no-comment text; otherwise the rows are
	    // rebuilt and a scroll pending from a commit is posted.
	    if(f==DataCenter.flag.GET_COMMENT_SUCCESS && knowledge != null) {    	
	    	progressBar_comment.setVisibility(View.GONE);
			// onRefreshComplete ends the pull-to-refresh indicator whether the load was a pull or
			// a first fetch.
			scrollView.onRefreshComplete();
	    	if(knowledge.getComments().size()==0)
				text_no_comment.setVisibility(View.VISIBLE);
			else {
				layout_no_comment.setVisibility(View.GONE);
				updateCommentList();
				if(shouldScroll) {
					shouldScroll = false;
					mScrollHanlder.post(mScrollRunnable);
				}
			}
	    	
	    }	
	    
	    // Same handling for case comments, where a null list also counts as empty.
	    if(f==DataCenter.flag.GET_CASE_COMMENT_SUCCESS && mCase != null) {
	    	progressBar_comment.setVisibility(View.GONE);
			scrollView.onRefreshComplete();
	    	if(mCase.getCaseCommentList()==null || mCase.getCaseCommentList().size()==0)
				text_no_comment.setVisibility(View.VISIBLE);
			else {
				layout_no_comment.setVisibility(View.GONE);
				updateCaseCommentList();
				if(shouldScroll) {
					shouldScroll = false;
					mScrollHanlder.post(mScrollRunnable);
				}
			}
	    }
	    
	    // A successful comment closes the dialog, empties the cached list and reloads from offset
	    // 0. shouldScroll makes that reload jump to the target set when the dialog was opened.
	    if(f==DataCenter.flag.COMMIT_COMMENT_SUCCESS && knowledge != null) {
			Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();			
			if(dialogFragment != null){
				dialogFragment.dismiss();
				dialogFragment = null;
			}
			SomeUtil.hideKeyboard(getActivity());
			knowledge.getComments().clear();
			shouldScroll = true;
			new GetComment(knowledge,knowledge.getComments().size()).execute();
		}	
	    
	    // Questions have no list on this page, so success only closes the dialog and keyboard.
	    if(f==DataCenter.flag.COMMIT_QUESTION_SUCCESS) {
	    	Toast.makeText(getActivity(), "提问成功", Toast.LENGTH_SHORT).show(); 
			if(dialogFragment != null){
				dialogFragment.dismiss();
				dialogFragment = null;
			}
			SomeUtil.hideKeyboard(getActivity());			
		}	
	    
	    // A successful case comment closes the dialog, clears the list, raises the entry count and
	    // reloads from offset 0 with scrolling pending.
	    if(f==DataCenter.flag.COMMIT_CASE_COMMENT_SUCCESS && mCase != null) {
			if(dialogFragment != null){
				dialogFragment.dismiss();
				dialogFragment = null;
			}
			SomeUtil.hideKeyboard(getActivity());			
			mCase.getCaseCommentList().clear();
			try {
				// For example, "7" becomes "8"; a count that is not a number is left as it was.
				mCase.setItem_count(""+(Integer.valueOf(mCase.getItem_count()) + 1));
			} catch (Exception e) {
				
			}
			text_time_2_right.setText(mCase.getItem_count());
			shouldScroll = true;
			new GetCaseComment(mCase.getId() ,mCase.getCaseCommentList().size()).execute();
		}

	    // Only the first update after a collect click reads collect results, and that call clears
	    // the flag.
	    if(click_collect_button) {	    	
	    	LogUtil.d("ceibs.info", "KnowledgeFragment.update().click_collect_button == true");
	    	click_collect_button=false;
	    	if(f==DataCenter.flag.COLLECT_SUCCESS) {
	    		Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
	   			text_collect_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_knowledge_list_item_10, 0, 0, 0);
	   			// The new count comes from the displayed text, so "12" becomes "13" on collect and
	   			// "11" on cancel. It is written back to the Knowledge object, which init took
	   			// straight from the DataCenter collection.
	   			String new_collect_count=String.valueOf(Integer.parseInt(text_collect_count.getText().toString())+1);
	   			text_collect_count.setText(new_collect_count);
	   			knowledge.setKnowledgeFavoriteCount(new_collect_count);
	   			knowledge.setKnowledgeIsFavorite("1");
	   		}else if(f==DataCenter.flag.COLLECT_FAIL) 
	   			Toast.makeText(getActivity(), "收藏失败了，请重试", Toast.LENGTH_SHORT).show();
	    
	   		if(f==DataCenter.flag.CANCEL_COLLECT_SUCCESS) {
	   			Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
	   			text_collect_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_knowledge_list_item_12, 0, 0, 0);
	   			String new_collect_count=String.valueOf(Integer.parseInt(text_collect_count.getText().toString())-1);
	   			text_collect_count.setText(new_collect_count);	   			
	   			knowledge.setKnowledgeFavoriteCount(new_collect_count);
	   			knowledge.setKnowledgeIsFavorite("0");
	   		}else if(f==DataCenter.flag.CANCEL_COLLECT_FAIL) 
	   			Toast.makeText(getActivity(), "取消收藏失败了，请重试", Toast.LENGTH_SHORT).show();
	    }
	    
	    // Handles only UP and CANCEL_UP results while a request is outstanding, and each result
	    // uses up one pending count.
	    if(click_up_count > 0 && (f==DataCenter.flag.UP_SUCCESS || f==DataCenter.flag.UP_FAILED || f==DataCenter.flag.CANCEL_UP_SUCCESS || f==DataCenter.flag.CANCEL_UP_FAILED)) {
	    click_up_count--;
	    if(f==DataCenter.flag.UP_SUCCESS) {
    		Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT).show();
   			text_up_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_knowledge_list_item_11, 0, 0, 0);
   			// As with collect, the displayed count is parsed and moved by one, then stored on the
   			// item together with its praise flag.
   			String new_up_count=String.valueOf(Integer.parseInt(text_up_count.getText().toString())+1);
   			text_up_count.setText(new_up_count);
   			knowledge.setKnowledgeUpCount(new_up_count);
   			knowledge.setKnowledgeIsPraise("1");
   		}else if(f==DataCenter.flag.UP_FAILED) 
   			Toast.makeText(getActivity(), "赞失败了，请重试", Toast.LENGTH_SHORT).show();
    	
   		if(f==DataCenter.flag.CANCEL_UP_SUCCESS) {
   			Toast.makeText(getActivity(), "取消赞", Toast.LENGTH_SHORT).show();
   			text_up_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_knowledge_list_item_9, 0, 0, 0);
   			String new_up_count=String.valueOf(Integer.parseInt(text_up_count.getText().toString())-1);
   			text_up_count.setText(new_up_count);
   			knowledge.setKnowledgeUpCount(new_up_count);
   			knowledge.setKnowledgeIsPraise("0");
   		}else if(f==DataCenter.flag.CANCEL_UP_FAILED) 
   			Toast.makeText(getActivity(), "取消赞失败了，请重试", Toast.LENGTH_SHORT).show();
	    }
		
	   	// The knowledge == null check makes the fetched item apply once, so later success flags
	   	// leave the page alone. A null currentKnowledge closes the hosting activity.
	   	if(f == DataCenter.flag.GET_KNOWLEDGE_BY_ID_SUCCESS && knowledgeType == GET_KNOWLEDGE && knowledge == null) {
	   		knowledge_loading_progress_bar.setVisibility(View.GONE);
			knowledge = DataCenter.currentKnowledge;
	   		if (knowledge == null) {
		   		getActivity().finish();
		   	} else {
				knowledgeId = knowledge.getKnowledgeId();
		   		initData();
		   	}
	   	}
	   	
	   	// Shows the empty notice and its message for any page type, without setting the recommend
	   	// time.
	   	if(f == DataCenter.flag.NOTICE_NO_CONTENT) {
	   		knowledge_loading_progress_bar.setVisibility(View.GONE);
	   		no_content_view.setVisibility(View.VISIBLE);
	   		no_content_view.findViewById(R.id.notice_msg_tv).setVisibility(View.VISIBLE);
	   		((TextView)no_content_view.findViewById(R.id.notice_msg_tv)).setText("没有推荐");
	   		no_content_view.findViewById(R.id.notice_msg_box).setVisibility(View.VISIBLE);
	   		no_content_view.findViewById(R.id.notice_msg_tv).setVisibility(View.VISIBLE);
		}
	    
	   	// A failed fetch by id closes the hosting activity while the item is still missing.
	   	if(f == DataCenter.flag.GET_KNOWLEDGE_BY_ID_FAILED && knowledgeType == GET_KNOWLEDGE && knowledge == null) {
	   		knowledge_loading_progress_bar.setVisibility(View.GONE);
	   		getActivity().finish();
	   	}
	}
	
	/**
	 * Sets the recommend time when the entry can be read, where errors are only printed. It then
	 * hides the spinner and shows the empty notice with its message.
	 */
	private void showRecommendNoContent() {
		try {
			text_recommend_time.setText("推荐时间" + SomeUtil.timeFormat(DataCenter.recommendList.get(mRecommendPager).getRecommendTime())); 
		} catch(Exception e) {
			e.printStackTrace();
		} 
		knowledge_loading_progress_bar.setVisibility(View.GONE);
		no_content_view.setVisibility(View.VISIBLE);
		no_content_view.findViewById(R.id.notice_msg_tv).setVisibility(View.VISIBLE);
		((TextView)no_content_view.findViewById(R.id.notice_msg_tv)).setText("没有推荐");
		no_content_view.findViewById(R.id.notice_msg_box).setVisibility(View.VISIBLE);
		no_content_view.findViewById(R.id.notice_msg_tv).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the spinner and hides the empty notice while GetRecommend runs.
	 */
	private void showRecommendLoading() {
		knowledge_loading_progress_bar.setVisibility(View.VISIBLE);
		no_content_view.setVisibility(View.GONE);
	}

	/**
	 * Receives GetRecommend results keyed by page index as text, so page 3 answers with key "3"
	 * and other pages' results are ignored. On success, an entry whose isRecommendNull is false is
	 * shown through initData. Any other outcome, including exceptions, ends on the empty notice,
	 * with the recommend time shown when an entry can be read.
	 */
	@Override
	public void callback(String key, Object data) {
		DataCenter.flag f = (DataCenter.flag) data;
		if((mRecommendPager+"").equals(key)) {
			if(f == DataCenter.flag.GET_RECOMMEND_SUCCESS) {
				knowledge_loading_progress_bar.setVisibility(View.GONE);
				no_content_view.setVisibility(View.GONE);
				try {
					knowledge = DataCenter.recommendList.get(mRecommendPager);
					if(!knowledge.isRecommendNull()) {
						knowledgeId = knowledge.getKnowledgeId();
						text_recommend_time.setText("推荐时间" + SomeUtil.timeFormat(knowledge.getRecommendTime()));
						initData();
					} else {
						showRecommendNoContent();
					}
				} catch(Exception e) {
					e.printStackTrace();
					showRecommendNoContent();
				}
			} else {
				knowledge_loading_progress_bar.setVisibility(View.GONE);
				try {
					knowledge = DataCenter.recommendList.get(mRecommendPager);
					if(knowledge != null)
						text_recommend_time.setText("推荐时间" + SomeUtil.timeFormat(knowledge.getRecommendTime()));
				} catch(Exception e) {
					e.printStackTrace();
				}
				showRecommendNoContent();
			}
		} 
	}
	
}
