/*
 * Process-wide store of server data and UI state. The data sits in static fields, and one
 * Observable instance lets loaders broadcast a flag that screens react to. Loader code fills the
 * static lists and then calls callBacks with a flag; each registered Observer receives that flag
 * as the data argument and reads the lists directly. Lookups search these lists linearly.
 * attachKnowledgeListToPlan makes currentKnowledgeList share a plan's list, and clearUserData
 * empties the per-user state on logout. List sizes and the time order are private and reached only
 * through their static helpers.
 */
package com.telnenex.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnenex.data.model.Case;
import com.telnenex.data.model.Count;
import com.telnenex.data.model.ExtraMenu;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.model.Message;
import com.telnenex.data.model.Model;
import com.telnenex.data.model.Module;
import com.telnenex.data.model.Plan;
import com.telnenex.data.model.Quesans;
import com.telnenex.data.model.Score;
import com.telnenex.data.model.TalentCategory;
import com.telnenex.data.model.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * 数据中心：保存服务器返回的数据，并通知观察者
 */
public class DataCenter extends Observable {

	/**
	 * 通知观察者的标记
	 */
	public enum flag {
		/**
		 * Each value is passed as the notification argument; observers compare it and ignore the
		 * ones they don't handle, so a new value needs no change to existing observers.
		 */
		LOGIN_SUCCESS, LOGIN_FAILED, MODIFY_PASSWORD_SUCCESS, COMMIT_FEEDBACK_SUCCESS,
		MODIFY_PASSWORD_FAILED, COMMIT_FEEDBACK_FAILED, GET_SCORE_LIST_FAILED,
		GET_COUNT_SUCCESS, HIDE_TAB_3_COUNT, HIDE_TAB_4_COUNT,
		GET_REQUIRED_PLAN_SUCCESS, GET_ELECTIVE_PLAN_SUCCESS, GET_PLAN_FAILED,
		GET_KNOWLEDGE_LIST_SUCCESS, GET_CORE_KNOWLEDGE_SUCCESS, GET_ABILITY_LIST_SUCCESS,
		GET_TODO_CASE_LIST_SUCCESS, GET_DOING_CASE_LIST_SUCCESS, GET_DONE_CASE_LIST_SUCCESS,
		GET_QUESTION_ANSWER_SUCCESS, GET_QUESTION_ANSWER_MODULE_SUCCESS,
		GET_SQUARE_KNOWLEDGE_SUCCESS, GET_SQUARE_MODULE_KNOWLEDGE_LIST_SUCCESS, GET_SQUARE_MODULE_TAG_SUCCESS,
		GET_CLASS_MODULE_KNOWLEDGE_LIST_SUCCESS, GET_SEARCH_LIST_SUCCESS, GET_SHUFFLE_LIST_SUCCESS,
		GET_HISTORY_LIST_SUCCESS, GET_FAVORITE_LIST_SUCCESS, GET_OFFLINE_LIST_SUCCESS,
		GET_MODEL_LIST_SUCCESS, GET_MODEL_LIST_FAILED, GET_EXPLORING_MENU_SUCCESS,
		GET_TALENT_CATEGORY_SUCCESS, GET_TALENT_CATEGORY_FAILED, SUBSCRIBE_ABILITY_SUCCESS, SUBSCRIBE_ABILITY_FAILED,
		GET_KNOWLEDGE_BY_ID_SUCCESS, GET_KNOWLEDGE_BY_ID_FAILED, NOTICE_NO_CONTENT,
		GET_RECOMMEND_SUCCESS, GET_RECOMMEND_FAILED,
		GET_COMMENT_SUCCESS, COMMIT_COMMENT_SUCCESS, GET_CASE_COMMENT_SUCCESS, COMMIT_CASE_COMMENT_SUCCESS,
		COMMIT_QUESTION_SUCCESS, UP_SUCCESS, UP_FAILED, CANCEL_UP_SUCCESS, CANCEL_UP_FAILED,
		COLLECT_SUCCESS, COLLECT_FAIL, CANCEL_COLLECT_SUCCESS, CANCEL_COLLECT_FAIL,
		GET_MESSAGE_LIST_SUCCESS, GET_MESSAGE_BY_ID_SUCCESS, GET_SCORE_LIST_SUCCESS,
		NOTICE_TOP_BAR_CLOSED, SHOW_LOADING_BAR
	}

	/**
	 * The two sort values that changeOrder alternates between; desc is the default and the value
	 * restOrder restores.
	 */
	private static final String ORDER_DESC = "time_desc";
	private static final String ORDER_ASC = "time_asc";

	/**
	 * Created eagerly; only the notification side is instance state, and all data is static.
	 */
	private static DataCenter instance = new DataCenter();

	/**
	 * Set by BaseActivity.onCreate to the application context; null until such an activity has
	 * been created.
	 */
	public static Context context;
	public static UserInfo userInfo = new UserInfo();
	/**
	 * Prefix joined to relative paths to build full image, avatar and video URLs.
	 */
	public static String pictureServerBasePath;
	public static boolean isInLoginActivity;
	/**
	 * Replaced rather than cleared by clearUserData, so code holding the old reference keeps the
	 * old counts.
	 */
	public static Count mCount = new Count();
	public static IWXAPI mWXApi;
	public static Bitmap tempBitmap;

	// 学习计划
	public static ArrayList<Plan> requiredPlanList = new ArrayList<Plan>();
	public static ArrayList<Plan> electivePlanList = new ArrayList<Plan>();
	/**
	 * After attachKnowledgeListToPlan this is the same list object as that plan's knowledge list.
	 */
	public static ArrayList<Knowledge> currentKnowledgeList = new ArrayList<Knowledge>();
	public static HashMap<String, ArrayList<Knowledge>> coreTypeKnowledgeListMap = new HashMap<String, ArrayList<Knowledge>>();
	// 人才发现
	public static ArrayList<Knowledge> talentKnowledgeList = new ArrayList<Knowledge>();
	public static ArrayList<TalentCategory> talentCategoryList = new ArrayList<TalentCategory>();
	public static boolean refreshTalentList;
	// 案例讨论
	public static ArrayList<Case> doingCaseList = new ArrayList<Case>();
	public static ArrayList<Case> doneCaseList = new ArrayList<Case>();
	public static ArrayList<Case> todoCaseList = new ArrayList<Case>();
	// 知识问答
	public static ArrayList<Quesans> quesansList = new ArrayList<Quesans>();
	public static boolean isMyQA;
	public static ArrayList<Module> quesansModuleList = new ArrayList<Module>();
	// 微知识广场、搜索
	public static ArrayList<Knowledge> searchKnowledgeList = new ArrayList<Knowledge>();
	public static ArrayList<String> squareTagList = new ArrayList<String>();
	public static HashMap<String, ArrayList<Knowledge>> squareKnowledgeListMap = new HashMap<String, ArrayList<Knowledge>>();
	public static HashMap<String, ArrayList<Knowledge>> squareModuleKnowledgeListMap = new HashMap<String, ArrayList<Knowledge>>();
	public static HashMap<String, ArrayList<Knowledge>> classModuleKnowledgeListMap = new HashMap<String, ArrayList<Knowledge>>();
	public static ArrayList<Knowledge> shuffuleKnowledgeList = new ArrayList<Knowledge>();
	public static ArrayList<Model> mModelList = new ArrayList<Model>();
	public static ArrayList<ExtraMenu> exploringExtraMenu = new ArrayList<ExtraMenu>();
	public static Knowledge currentKnowledge;
	public static ArrayList<Knowledge> recommendList = new ArrayList<Knowledge>();
	// 个人中心
	public static ArrayList<Knowledge> historyKnowledgeList = new ArrayList<Knowledge>();
	public static ArrayList<Knowledge> favoriteKnowledgeList = new ArrayList<Knowledge>();
	public static ArrayList<Knowledge> offlineKnowledgeList = new ArrayList<Knowledge>();
	public static ArrayList<Message> messageList = new ArrayList<Message>();
	public static ArrayList<Score> scoreList = new ArrayList<Score>();
	public static int scoreSum;
	public static ArrayList<String> videoDownloadingList = new ArrayList<String>();

	// 各列表在服务器上的总条数
	private static HashMap<String, Integer> sizeMap = new HashMap<String, Integer>();
	// 列表排序
	private static String order = ORDER_DESC;

	public static DataCenter getInstance() {
		return instance;
	}

	/**
	 * 通知所有观察者
	 */
	public void callBacks(flag f) {
		// setChanged is required first, because Observable.notifyObservers does nothing unless the
		// changed flag is set; observers then run on the calling thread before callBacks returns.
		setChanged();
		notifyObservers(f);
	}

	/**
	 * Records the server-side total for the list named by key; a second put with the same key
	 * replaces the value.
	 */
	public static void putSize(String key, int count) {
		sizeMap.put(key, count);
	}

	/**
	 * Returns null, not 0, for a key that was never put or was cleared, so callers that unbox it
	 * into an int must check first.
	 */
	public static Integer getSize(String key) {
		return sizeMap.get(key);
	}

	public static String getOrder() {
		return order;
	}

	/**
	 * 切换时间排序，返回新的排序
	 */
	public static String changeOrder() {
		// Flips between the two values: "time_desc" becomes "time_asc", and "time_asc" becomes
		// "time_desc".
		order = ORDER_DESC.equals(order) ? ORDER_ASC : ORDER_DESC;
		return order;
	}

	public static void restOrder() {
		order = ORDER_DESC;
	}

	/**
	 * 注销时清除该用户的数据，下一个用户登录后重新加载
	 */
	public static void clearUserData() {
		// Lists and maps are cleared in place, so adapters holding these same objects see empty
		// data and not stale references.
		requiredPlanList.clear();
		electivePlanList.clear();
		currentKnowledgeList.clear();
		coreTypeKnowledgeListMap.clear();
		talentKnowledgeList.clear();
		talentCategoryList.clear();
		doingCaseList.clear();
		doneCaseList.clear();
		todoCaseList.clear();
		quesansList.clear();
		quesansModuleList.clear();
		searchKnowledgeList.clear();
		squareTagList.clear();
		squareKnowledgeListMap.clear();
		squareModuleKnowledgeListMap.clear();
		classModuleKnowledgeListMap.clear();
		shuffuleKnowledgeList.clear();
		mModelList.clear();
		exploringExtraMenu.clear();
		recommendList.clear();
		historyKnowledgeList.clear();
		favoriteKnowledgeList.clear();
		offlineKnowledgeList.clear();
		messageList.clear();
		scoreList.clear();
		scoreSum = 0;
		// A fresh Count object rather than a cleared one, so the previous user's counts are
		// dropped.
		mCount = new Count();
		sizeMap.clear();
	}

	public static Case getCase(String id) {
		ArrayList<Case> all = new ArrayList<Case>(doingCaseList);
		all.addAll(doneCaseList);
		all.addAll(todoCaseList);
		for (Case c : all) {
			// Each stored case needs a non-null id, since equals is called on it.
			if (c.getId().equals(id)) {
				return c;
			}
		}
		return null;
	}

	public static Plan getPlan(String planId) {
		// Required plans are searched before elective ones, so a plan id present in both resolves
		// to the required plan.
		for (Plan p : requiredPlanList) {
			if (p.getPlanId().equals(planId)) {
				return p;
			}
		}
		for (Plan p : electivePlanList) {
			if (p.getPlanId().equals(planId)) {
				return p;
			}
		}
		return null;
	}

	public static ExtraMenu getExtraMenu(String code) {
		// Linear search by code; returns null when the menu list is empty or has no match.
		for (ExtraMenu m : exploringExtraMenu) {
			if (m.getCode().equals(code)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * 让currentKnowledgeList指向该学习计划的微知识列表
	 */
	public static void attachKnowledgeListToPlan(String planId) {
		// An unknown plan id leaves currentKnowledgeList pointing where it was.
		Plan plan = getPlan(planId);
		if (plan != null) {
			// Creates the plan's list on first use so the two references share one list from then
			// on; items added through currentKnowledgeList land in the plan.
			if (plan.getKnowledges() == null) {
				plan.setKnowledges(new ArrayList<Knowledge>());
			}
			currentKnowledgeList = plan.getKnowledges();
		}
	}
}
