/*
 * Shows one knowledge item by hosting a KnowledgeFragment and setting the action bar title and
 * buttons for the item's type. Arguments come from the launching intent's extras. When the
 * activity is opened from an XG push click, the knowledge id is read from the notification's JSON
 * custom content and the type is forced to GET_KNOWLEDGE. The WeChat API handle kept in DataCenter
 * is registered on create, and again on resume if it is null. With no arguments at all the
 * activity finishes at once.
 */
package com.telnenex.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.util.SomeUtil;
import com.galrania.core.util.LogUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeActivity extends BaseActionBarActivity{
	
	private KnowledgeFragment knowledgeFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private Bundle prevArgs;
	
	private TextView title;
	private ImageButton button_back;
	private ImageButton button_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_list);
		
		initWX();

		// 参数
		prevArgs = this.getIntent().getExtras();
		// When a push click result is present, its custom content must be JSON with a "knowledge"
		// key, and the values written here replace any KNOWLEDGE_ID and KNOWLEDGE_TYPE already in
		// the extras. A payload that fails to parse only prints the stack trace and leaves
		// prevArgs as it was.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if(click != null){
			try {
				JSONObject json = new JSONObject(click.getCustomContent());
				if (prevArgs == null) {
					prevArgs = new Bundle();
				}
				prevArgs.putString("KNOWLEDGE_ID", json.getString("knowledge"));
				prevArgs.putInt("KNOWLEDGE_TYPE", KnowledgeFragment.GET_KNOWLEDGE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returning here skips findViews, init and the fragment, so no view field is set for an
		// activity that is finishing.
		if (prevArgs == null) {
			LogUtil.d("ceibs.error", "KnowledgeActivity: 没有收接收到参数");
			finish();
			return;
		}
		
		findViews();
		init();
		
		//初始化碎片fragment
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		knowledgeFragment = new KnowledgeFragment();
		// The fragment receives the same bundle, including any id and type taken from the push
		// payload.
		knowledgeFragment.setArguments(prevArgs);
		transaction.add(R.id.common_knowledge_list_layout, knowledgeFragment);
		transaction.commit();
	}
	
	@Override
	protected void onResume() {
		// mWXApi is a static shared through DataCenter; it is re-created only when null, so a
		// normal resume does not register the app again.
		if(DataCenter.mWXApi == null){
			initWX();
		}
		super.onResume();
	}
	
	private void initWX(){
		DataCenter.mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		boolean reg = DataCenter.mWXApi.registerApp("YOUR_WX_APP_ID");
		LogUtil.d("WX", "DataCenter.mWXApi == null ?" + (DataCenter.mWXApi == null) + " | registerApp:" + reg);
	}
	
	private void findViews() {
		title = (TextView)findViewById(R.id.actionbar_title);
		button_back = (ImageButton)findViewById(R.id.actionbar_left_button);
		button_right = (ImageButton)findViewById(R.id.actionbar_right_button);
	}
	
	private void init(){
		int listType = prevArgs.getInt("KNOWLEDGE_TYPE");
		// Every type in the first group shares one layout: a detail title, the back button, and a
		// right button that calls the fragment's question(). CASE and QA show only the back button
		// with their own titles. A missing KNOWLEDGE_TYPE key reads as 0 from getInt and goes
		// through this switch like any other value.
		switch (listType) {
		case KnowledgeFragment.LEARNING:
		case KnowledgeFragment.LEARNING_CORE:
		case KnowledgeFragment.SQUARE:
		case KnowledgeFragment.SQUARE_MODULE:
		case KnowledgeFragment.SEARCH:
		case KnowledgeFragment.SHUFFLE:
		case KnowledgeFragment.CLASS_MODULE:
		case KnowledgeFragment.HISTORY:
		case KnowledgeFragment.FAVORITE:
		case KnowledgeFragment.OFFLINE:
		case KnowledgeFragment.TALENT:
		case KnowledgeFragment.GET_KNOWLEDGE:
			title.setText("内容详情");
			button_back.setVisibility(View.VISIBLE);
			button_right.setVisibility(View.VISIBLE);
			button_right.setImageResource(R.drawable.my_learning_content_1);
			button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					knowledgeFragment.question();
				}
			});
			break;
		case KnowledgeFragment.CASE:
			//案例
			title.setText("案例详情");
			button_back.setVisibility(View.VISIBLE);
			break;
		case KnowledgeFragment.QA:
			//问答
			title.setText("问答详情");
			button_back.setVisibility(View.VISIBLE);
			break;
		default:
			LogUtil.d("ceibs.error", "KnowledgeActivity: 未知的微知识列表类别: " + listType);
			Toast.makeText(DataCenter.context, "未知的微知识列表类型，应用将重启", Toast.LENGTH_SHORT).show();
			// An unrecognised type shows a toast and logs out. The fragment is still added
			// afterwards, because onCreate adds it after init returns.
			SomeUtil.logout(null);
			break;
		}
	}
	
}
