/*
 * Shows the result of a regrouping as a knowledge list. onCreate hosts a KnowledgeListFragment in
 * the common_knowledge_list_layout container and passes the launching intent's extras straight
 * through as its arguments. It then sets up the action bar, where the right button asks for
 * another shuffle.
 */
package com.telnenex.exploring;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.model.GetShuffleList;
import com.galrania.core.util.LogUtil;

public class ShuffleActivity extends BaseActionBarActivity {
	private TextView title;
	private ImageButton button_back, button_right;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private KnowledgeListFragment knowledgeListFragment;
	private Bundle prevArgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_list);
		
		prevArgs = getIntent().getExtras();
		// Missing extras are only logged, and the fragment then receives null arguments.
		if (prevArgs == null) {
			LogUtil.d("ceibs.error", "KnowledgeListActivity: 没有收接收到参数");
		}

		findViews();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		knowledgeListFragment = new KnowledgeListFragment();
		knowledgeListFragment.setArguments(prevArgs);
		// The fragment is added and committed before laterInit runs; the action bar setup does not
		// depend on it.
		transaction.add(R.id.common_knowledge_list_layout, knowledgeListFragment);
		transaction.commit();
		laterInit();
	}
	
	private void findViews() {
		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		button_right = (ImageButton) findViewById(R.id.actionbar_right_button);
	}
	
	private void laterInit() {
		title.setText("换组结果");
		button_back.setVisibility(View.VISIBLE);
		
		button_right.setVisibility(View.VISIBLE);
		button_right.setImageResource(R.drawable.exploring_shuffle_1);
		button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SHOW_LOADING_BAR is signalled through DataCenter.callBacks before GetShuffleList
				// starts, so the loading state is requested ahead of the new list.
				DataCenter.getInstance().callBacks(DataCenter.flag.SHOW_LOADING_BAR);
				new GetShuffleList().execute();
			}
		});
	}
}
