/*
 * Lets the user pick a question-and-answer module from a two-column grid and hands the choice back
 * to the activity that opened it. init shows the progress view and then either starts
 * GetQuesansModule or, when DataCenter already holds more than one module, builds the grid at
 * once. While resumed, the activity observes DataCenter, and a GET_QUESTION_ANSWER_MODULE_SUCCESS
 * notification rebuilds the grid from DataCenter.quesansModuleList.
 */
package com.telnenex.exploring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.KnowledgeListActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.model.GetQuesansModule;
import com.galrania.core.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

public class QuesansCategoryActivity extends BaseActionBarActivity implements Observer {
	public static final String QA_TYPE_CODE = "QA_TYPE_CODE";
	public static final String QA_TYPE_TYPE = "QA_TYPE_TYPE";
	
	private TextView title;
	private ImageButton button_back;
	private LinearLayout layout;
	private LayoutInflater inflater;
	private View progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exploring_quesans_category);
		
		findViews();
		init();
	}

	private void findViews() {
		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		
		layout = (LinearLayout) findViewById(R.id.exploring_quesans_layout);
		progressBar = findViewById(R.id.exploring_quesans_progress_bar_wrapper);
	}
	
	private void init() {
		title.setText("模块切换");
		button_back.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(this);
		
		// A list with zero or one module is treated as not yet loaded and triggers a fetch; the
		// grid is then built from update when the success flag arrives.
		if (DataCenter.quesansModuleList.size() <= 1) {
			new GetQuesansModule().execute();
		} else {
			initCategory();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Observation is added here and removed in onPause, so notifications only rebuild views
		// while the screen is in the foreground.
		DataCenter.getInstance().addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		DataCenter.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		LogUtil.d("ceibs.info", "QuesansCategoryActivity.update()");
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.GET_QUESTION_ANSWER_MODULE_SUCCESS) {
			initCategory();
		}
	}
	
	private void initCategory() {
		progressBar.setVisibility(View.GONE);
		// Keeps child 0 of the layout and drops every row left from an earlier call, so a repeated
		// success notification does not duplicate rows.
		layout.removeViews(1, layout.getChildCount()-1);
		
		LinearLayout category_row;
		RelativeLayout category;

		int i = 0;
		// two modules per row: even index inflates a new row, odd index fills its right cell
		for (final com.telnenex.data.model.Module m : DataCenter.quesansModuleList) {
			if (i % 2 == 0) {
				category_row = (LinearLayout) inflater.inflate(R.layout.exploring_quesans_row, layout, false);
				category = (RelativeLayout) category_row.getChildAt(0);
				// Rows are placed after the kept first child, so module i lives in row i/2+1.
				// Modules 0 and 1 share the row at index 1, and module 2 starts a new row at index
				// 2. The left cell is row child 0, and the right cell is row child 2, which is
				// made visible only when a second module fills it.
				layout.addView(category_row, i / 2 + 1);
			} else {
				category_row = (LinearLayout) layout.getChildAt(i / 2 +1);
				category = (RelativeLayout) category_row.getChildAt(2);
				category.setVisibility(View.VISIBLE);
			}
			final TextView text = (TextView) category.getChildAt(0);
			try {
				text.setText(m.getName());
			} catch (Exception e) {
			}

			// Type 2 modules are drawn in the selected state, and every other type is drawn
			// unselected.
			if (m.getType() == 2) {
				text.setSelected(true);
			} else {
				text.setSelected(false);
			}

			final String code = m.getCode();
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuesansCategoryActivity.this, KnowledgeListActivity.class);
					intent.putExtra("LIST_TYPE", KnowledgeListFragment.QA_LIST);
					intent.putExtra(QA_TYPE_CODE, code);
					intent.putExtra(QA_TYPE_TYPE, m.getType());
					// Returns the choice as result code 1 with the list type, module code and
					// module type, then finishes so the calling activity receives it.
					setResult(1, intent);
					finish();
				}
			});
			i++;
		}
	}
}
