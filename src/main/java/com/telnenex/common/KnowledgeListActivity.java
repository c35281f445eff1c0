/*
 * Hosts a KnowledgeListFragment and dresses the action bar for the list kind given by the
 * LIST_TYPE extra. Learning and square lists get a category checkbox that toggles the fragment's
 * top bar. Search and module lists get a right button that reloads results through an RPC call
 * with a new order. The question-and-answer list opens a category picker whose result refilters
 * the fragment. The activity observes DataCenter only while resumed, unchecking the box when the
 * top bar reports itself closed, and resets the shared order when destroyed.
 */
package com.telnenex.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.ExtraMenu;
import com.telnenex.data.rpc.model.GetSearchKnowledgeList;
import com.telnenex.data.rpc.model.GetSquareModuleKnowledgeList;
import com.telnenex.data.rpc.model.GetTagKnowledgeList;
import com.telnenex.exploring.QuesansCategoryActivity;
import com.telnenex.exploring.SearchActivity;
import com.telnenex.util.SomeUtil;
import com.galrania.core.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

public class KnowledgeListActivity extends BaseActionBarActivity implements Observer{
	
	private KnowledgeListFragment knowledgeListFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private Bundle prevArgs;
	
	private TextView title;
	private ImageButton button_back;
	private ImageButton button_right;
	private CheckBox checkbox_category;
	
	//search标识
	private boolean searchIsTag;
	/**
	 * Read from the extras in init and captured by the right-button listeners, which repeat the
	 * search or module query with them.
	 */
	private String searchContent, moduleTypeCode;
	
	/**
	 * Serves both as the request code for the category picker and as the result code the picker
	 * must return for its result to be applied.
	 */
	public static final int REQUEST_CODE = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("ceibs.info", "!!!!!!KnowledgeListActivity.onActivityResult!!!!!!requestCode: " + requestCode + "  resultCode: " + resultCode);
		// Both codes must match; any other result, including a cancelled picker, leaves the list
		// unchanged. A QA_TYPE_TYPE of -1 becomes an empty string, so type 3 is passed as "3" and
		// -1 as "".
		if (requestCode == REQUEST_CODE) {
			if (resultCode == REQUEST_CODE) {
				String quesansCode = data.getExtras().getString("QA_TYPE_CODE");
				int quesansType = data.getExtras().getInt("QA_TYPE_TYPE");
				LogUtil.d("ceibs.info", "quesansCode: " + quesansCode);
				knowledgeListFragment.reInitQuesansList(quesansCode, quesansType == -1 ? "" : quesansType +"");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_list);
		
		//参数
		prevArgs = this.getIntent().getExtras();
		// A missing bundle is only logged here; unlike KnowledgeActivity, this activity does not
		// finish.
		if (prevArgs == null) {
			LogUtil.d("ceibs.error", "KnowledgeListActivity: 没有收接收到参数");
		}
		
		findViews();
		
		//初始化碎片fragment
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		knowledgeListFragment = new KnowledgeListFragment();
		knowledgeListFragment.setArguments(prevArgs);
		transaction.add(R.id.common_knowledge_list_layout, knowledgeListFragment);
		transaction.commit();
		
		// init runs after the fragment field is assigned, so listeners created there can call
		// knowledgeListFragment.
		init();
	}
	
	private void findViews() {
		title = (TextView)findViewById(R.id.actionbar_title);
		button_back = (ImageButton)findViewById(R.id.actionbar_left_button);
		button_right = (ImageButton)findViewById(R.id.actionbar_right_button);
		checkbox_category = (CheckBox)findViewById(R.id.actionbar_center_checkbox);
	}
	
	private void init(){
		int listType = prevArgs.getInt("LIST_TYPE");
		searchIsTag = prevArgs.getBoolean("SEARCH_IS_TAG");
		searchContent = prevArgs.getString("SEARCH_CONTENT");
		moduleTypeCode = prevArgs.getString("MODULE_CODE");
		
		switch (listType) {
		case KnowledgeListFragment.LEARNING_LIST:
			//我的学习
			title.setText("我的学习");
			button_back.setVisibility(View.VISIBLE);
			
			checkbox_category.setVisibility(View.VISIBLE);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While the checkbox is visible, the title acts as a second tap target that
					// flips it.
					if (checkbox_category.isShown()) {
						checkbox_category.setChecked(!checkbox_category.isChecked());
					}
				}
			});
			checkbox_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The listener ignores isChecked and lets the fragment decide: it toggles the
					// top bar, then sets the box to match whether the bar is shown. setChecked
					// with the box's current state does not fire this listener again, which keeps
					// the toggle from recursing.
					if (knowledgeListFragment.isShownTopBar()) {
						// 收起
						knowledgeListFragment.closeTopBar();
					} else {
						// 展开
						knowledgeListFragment.openTopBar(KnowledgeListFragment.CORE_TOP_BAR);
					}
					checkbox_category.setChecked(knowledgeListFragment.isShownTopBar());
				}
			});
			
			break;
		case KnowledgeListFragment.SQUARE_LIST:
			//微知识列表
			button_back.setVisibility(View.VISIBLE);
			String squareListCode = prevArgs.getString("KNOWLEDGE_SQUARE_CODE");
			// Codes 002001 to 002005 map to fixed titles. Any other code is looked up in
			// DataCenter's extra menus, and that menu's name becomes the title.
			if (squareListCode.equalsIgnoreCase("002001")) {
				title.setText("新知");
			} else if(squareListCode.equalsIgnoreCase("002002")) {
				title.setText("故事");
			} else if(squareListCode.equalsIgnoreCase("002004")) {
				title.setText("案例");
			} else if(squareListCode.equalsIgnoreCase("002005")) {
				title.setText("漫画");
			} else if(squareListCode.equalsIgnoreCase("002003")) {
				title.setText("视频");
			} else {
				ExtraMenu extraMenu = DataCenter.getExtraMenu(squareListCode);
				title.setText(extraMenu.getName());
			}
			
			checkbox_category.setVisibility(View.VISIBLE);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkbox_category.isShown()) {
						checkbox_category.setChecked(!checkbox_category.isChecked());
					}
				}
			});
			checkbox_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (knowledgeListFragment.isShownTopBar()) {
						// 收起
						knowledgeListFragment.closeTopBar();
					} else {
						// 展开
						knowledgeListFragment.openTopBar(KnowledgeListFragment.MODULE_TOP_BAR);
					}
					checkbox_category.setChecked(knowledgeListFragment.isShownTopBar());
				}
			});
			
			// In a square list, the right button opens the search screen rather than refreshing
			// this list.
			button_right.setBackgroundResource(R.drawable.exlporing_square_9);
			button_right.setVisibility(View.VISIBLE);
			button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KnowledgeListActivity.this, SearchActivity.class);
					KnowledgeListActivity.this.startActivity(intent);
				}
			});
			
			break;
		case KnowledgeListFragment.SEARCH_LIST:
			//微知识搜索列表
			title.setText("搜索结果");
			button_back.setVisibility(View.VISIBLE);
			button_right.setVisibility(View.VISIBLE);
			button_right.setBackgroundResource(R.drawable.exploring_search_result_1);
			button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading bar is shown through a DataCenter callback before the query is
					// sent. DataCenter.changeOrder() supplies the order for this request, and
					// searchIsTag picks the tag query or the search query for the same
					// searchContent.
					DataCenter.getInstance().callBacks(DataCenter.flag.SHOW_LOADING_BAR);
					if (searchIsTag) {
						//微知识搜索-标签列表
						new GetTagKnowledgeList(searchContent, DataCenter.changeOrder()).execute();
					}else {
						//微知识搜索列表
						new GetSearchKnowledgeList(searchContent, DataCenter.changeOrder()).execute();
					}
				}
			});
			break;
		
		case KnowledgeListFragment.SQUARE_MODULE_LIST:
			//模块微知识列表
			title.setText("搜索结果");
			button_back.setVisibility(View.VISIBLE);
			button_right.setVisibility(View.VISIBLE);
			button_right.setBackgroundResource(R.drawable.exploring_search_result_1);
			button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataCenter.getInstance().callBacks(DataCenter.flag.SHOW_LOADING_BAR);
					// Reloads the module list with the stored module code and the order returned
					// by DataCenter.changeOrder().
					new GetSquareModuleKnowledgeList(moduleTypeCode, DataCenter.changeOrder()).execute();
				}
			});
			break;
		case KnowledgeListFragment.QA_LIST:
			// 我的问答列表
			// 问答列表
			if (prevArgs.getBoolean("IS_MY_QA", false)) {
				title.setText("我的问答");
			} else {
				title.setText("知识问答");
			}
			button_back.setVisibility(View.VISIBLE);
			button_right.setVisibility(View.VISIBLE);
			button_right.setBackgroundResource(R.drawable.exploring_qa_5);
			button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KnowledgeListActivity.this, QuesansCategoryActivity.class);
					// The picker's result comes back in onActivityResult under REQUEST_CODE.
					startActivityForResult(intent, REQUEST_CODE);
				}
			});
			break;
		// An unknown list type shows a toast and logs out; the fragment has already been added by
		// this point.
		default:
			LogUtil.d("ceibs.error", "KnowledgeListActivity: 未知的微知识列表类别");
			Toast.makeText(DataCenter.context, "未知的微知识列表类型，应用将重启", Toast.LENGTH_SHORT).show();
			SomeUtil.logout(null);
			break;
		}
	}
	
	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) {  
		boolean result=false;
        // While the top bar is open, Back or Menu only unchecks the box, which the checkbox
        // listener turns into closing the bar, and the event is reported as not handled. Otherwise
        // the event is dispatched normally.
        if(((event.getKeyCode()==KeyEvent.KEYCODE_BACK) || (event.getKeyCode()==KeyEvent.KEYCODE_MENU)) && knowledgeListFragment.isShownTopBar()){
            checkbox_category.setChecked(false);  
        }else{  
        	result=super.dispatchKeyEvent(event);  
        }  
        return result;  
    }
	
	/**
	 * 重新定义右侧按钮功能
	 */
	public void resetTitleRightBt(int resId, View.OnClickListener l){
		button_right.setVisibility(View.VISIBLE);
		button_right.setBackgroundResource(resId);
		button_right.setOnClickListener(l);
	}
	
	/**
	 * 隐藏右侧按钮
	 */
	public void hideTitleRightBt(){
		button_right.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Observing only between resume and pause means DataCenter notifications sent while this
		// activity is in the background are not received.
		DataCenter.getInstance().deleteObserver(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DataCenter.getInstance().addObserver(this);
		// A top bar left open is closed on return by unchecking the box, so that the checkbox
		// listener closes it.
		if (knowledgeListFragment.isShownTopBar()) {
			checkbox_category.setChecked(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the order state in DataCenter that the refresh buttons changed through
		// DataCenter.changeOrder().
		DataCenter.restOrder();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast expects every DataCenter notification to carry a DataCenter.flag. Only
		// NOTICE_TOP_BAR_CLOSED is acted on, which keeps the checkbox in step with a bar closed
		// from the fragment side.
		DataCenter.flag flagValue = (DataCenter.flag) data;
		//由知识分类listview的TopBar向Activity发送的关闭TopBar通知
		if (flagValue == DataCenter.flag.NOTICE_TOP_BAR_CLOSED) {
			checkbox_category.setChecked(false);
		}
	}
}
