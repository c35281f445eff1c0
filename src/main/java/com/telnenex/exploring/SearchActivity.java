/*
 * Search screen with three ways into KnowledgeListActivity: eight fixed module images, a free-text
 * keyword, and a grid of tags loaded into DataCenter. Every path starts that activity with a
 * LIST_TYPE extra, plus either a module code or the search content. Tapping the search field
 * enters a search mode: the action bar is hidden, and the search button and a touch-catching mask
 * appear. Touching the mask, pressing back or resuming the activity leaves that mode through the
 * same steps. onCreate starts GetModuleTag, and the observer registered in onResume resizes the
 * tag grid once DataCenter reports GET_SQUARE_MODULE_TAG_SUCCESS.
 */
package com.telnenex.exploring;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.KnowledgeListActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.model.GetModuleTag;
import com.telnenex.util.SomeUtil;
import com.galrania.core.VersionSelecter;

import java.util.Observable;
import java.util.Observer;

public class SearchActivity extends BaseActionBarActivity implements Observer {
	public static final String SEARCH_IS_TAG = "SEARCH_IS_TAG";
	public static final String MODULE_CODE = "MODULE_CODE";
	public static final String SEARCH_CONTENT = "SEARCH_CONTENT";
	
	/**
	 * Holds the eight module images. The image at index i opens module code "00" followed by i+1,
	 * so index 0 opens "001" and index 7 opens "008".
	 */
	private ImageView[] image_module = new ImageView[8];
	
	private ProgressBar progressBar;
	private View mask_disenable_view;
	private TextView title;
	private ImageButton button_back;
	private EditText edit_search;
	private ImageView button_search;
	
	private GridView moreTagGView;
	private LayoutInflater inflater;
	private BaseAdapter moreTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exploring_search);

		findViews();
		init();
		
		new GetModuleTag().execute();
	}
	
	private void findViews() {
		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		edit_search = (EditText) findViewById(R.id.search_edit_text);
		progressBar = (ProgressBar) findViewById(R.id.search_progress_bar);
		
		button_search = (ImageView) findViewById(R.id.search_search_button);
		mask_disenable_view = findViewById(R.id.mask_disenable_view);
		
		image_module[0] = (ImageView) findViewById(R.id.search_module_1);
		image_module[1] = (ImageView) findViewById(R.id.search_module_2);
		image_module[2] = (ImageView) findViewById(R.id.search_module_3);
		image_module[3] = (ImageView) findViewById(R.id.search_module_4);
		image_module[4] = (ImageView) findViewById(R.id.search_module_5);
		image_module[5] = (ImageView) findViewById(R.id.search_module_6);
		image_module[6] = (ImageView) findViewById(R.id.search_module_7);
		image_module[7] = (ImageView) findViewById(R.id.search_module_8);
		
		moreTagGView = (GridView) findViewById(R.id.more_grid_view);
	}
	
	private void init() {
		inflater = LayoutInflater.from(this);
		title.setText("搜索");
		button_back.setVisibility(View.VISIBLE);

		for (int i = 0; i < 8; i++) {
			// Copy of the loop index for the listener, since the anonymous class can only capture
			// a final local.
			final int tmp = i;
			image_module[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity.this, KnowledgeListActivity.class);
					intent.putExtra("LIST_TYPE", KnowledgeListFragment.SQUARE_MODULE_LIST);
					intent.putExtra(MODULE_CODE, "00" + (tmp + 1));
					startActivity(intent);
				}
			});
		}

		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so input made only of spaces shows a toast
				// instead of starting a search. The same trimmed text is sent as SEARCH_CONTENT.
				if (edit_search.getText().toString().trim().length() < 1) {
					Toast.makeText(SearchActivity.this, "请输入关键字！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SearchActivity.this, KnowledgeListActivity.class);
					intent.putExtra("LIST_TYPE", KnowledgeListFragment.SEARCH_LIST);
					intent.putExtra(SEARCH_IS_TAG, false);
					intent.putExtra(SEARCH_CONTENT, edit_search.getText().toString().trim()); 
					startActivity(intent);
				}
			}
		});
		
		edit_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search mode is entered only while the action bar is visible, so repeated taps on
				// the field while already searching do nothing.
				if (getSupportActionBar().isShowing()) {
					getSupportActionBar().hide();
					edit_search.requestFocus();
					button_search.setVisibility(View.VISIBLE);
					button_search.setAnimation(AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_out_from_right));
					mask_disenable_view.setVisibility(View.VISIBLE);
					mask_disenable_view.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mask_alph_in));
				}
			}
		});
		
		mask_disenable_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the mask, so views beneath it cannot be
				// reached while it is shown. The exit steps run only when the bar is hidden, that
				// is, while search mode is active.
				edit_search.clearFocus();
				if (!getSupportActionBar().isShowing()) {
					SomeUtil.hideKeyboard(SearchActivity.this);
					getSupportActionBar().show();
					button_search.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.search_in_to_right));
					button_search.setVisibility(View.GONE);
					edit_search.setText("");
					mask_disenable_view.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mask_alph_out));
					mask_disenable_view.setVisibility(View.GONE);
				}
				return true;
			}
		});
		
		edit_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Enter is consumed on both key down and key up so the field never receives it,
				// but the search runs only on ACTION_DOWN, once per key press.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) button_search.performClick();
					result = true;
				}
				return result;
			}
		});
		
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The search button's selected state tracks whether the field holds any text at
				// all, counted before trimming.
				if (s.length() > 0) {
					button_search.setSelected(true);
				} else {
					button_search.setSelected(false);
				}
			}
		});
		
		edit_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the field's own touch handling, such as cursor placement,
				// continue after focus is requested.
				edit_search.requestFocus();
				return false;
			}
		});
		
		moreTagAdapter = new MoreTagAdapter();
		moreTagGView.setAdapter(moreTagAdapter);
		resetGridView();
	}

	// sizes the two-column grid to the full height of its rows
	private void resetGridView() {
		if (moreTagAdapter == null || moreTagGView == null) {
			return;
		}
		moreTagAdapter.notifyDataSetChanged();
		int totalHeight = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		// The grid has two columns, so the row count is the tag count divided by two and rounded
		// up: 5 tags give 5/2 + 1 = 3 rows.
		int num = moreTagAdapter.getCount() / 2 + (moreTagAdapter.getCount() % 2 > 0 ? 1 : 0);
		// Measures only the first num items, one per row, and takes each one's height as the
		// height of its row. The measure specs are unbounded, so each item reports its natural
		// size.
		for (int i = 0; i < num; i++) {
			View listItem = moreTagAdapter.getView(i, null, moreTagGView);
			listItem.measure(widthSpec, heightSpec);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = moreTagGView.getLayoutParams();
		// Sets a fixed height of padding plus the rows plus one vertical spacing per row, so the
		// grid shows every row without scrolling itself. For example, 3 rows of height 40 with
		// spacing 2 add 126 to the padding.
		params.height = moreTagGView.getPaddingTop() + moreTagGView.getPaddingBottom() + totalHeight + getVerticalSpacing() * num;
		moreTagGView.setLayoutParams(params);
	}
	
	private int getVerticalSpacing() {
		// GridView.getVerticalSpacing is only available from API 16, so older versions fall back
		// to 2 pixels.
		return VersionSelecter.hasAPI16() ? moreTagGView.getVerticalSpacing() : 2;
	}
	
	// 按住返回键，即时隐藏输入法
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In search mode, the back key only leaves search mode: returning false without calling
		// super stops the activity from finishing. Outside search mode, the key is passed to super
		// as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			edit_search.clearFocus();
			if (!getSupportActionBar().isShowing()) {
				hideBar();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void hideBar() {
		SomeUtil.hideKeyboard(this);
		getSupportActionBar().show();
		edit_search.setText("");
		button_search.setVisibility(View.GONE);
		mask_disenable_view.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		DataCenter.getInstance().deleteObserver(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		DataCenter.getInstance().addObserver(this);
		
		// Each resume starts outside search mode, with the bar shown, the field empty and the
		// keyboard hidden.
		hideBar();

		edit_search.clearFocus();
	}

	@Override
	public void update(Observable observable, Object data) {
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.GET_SQUARE_MODULE_TAG_SUCCESS) {
			// The progress bar stays visible until the tags arrive; resetGridView then refreshes
			// the adapter and resizes the grid to the new row count.
			progressBar.setVisibility(View.GONE);
			resetGridView();
		}
	}
	
	/**
	 * Reads DataCenter.squareTagList on every call instead of keeping a copy, so a refresh needs
	 * only notifyDataSetChanged. Each item is cast to String when bound.
	 */
	private final class MoreTagAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return DataCenter.squareTagList.size();
		}

		@Override
		public Object getItem(int position) {
			return DataCenter.squareTagList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.exploring_search_tag_item, null);
			}
			((TextView) convertView).setText((String)getItem(position));
			// The listener is set again on every bind, so a recycled view opens the tag for its
			// current position rather than the tag it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity.this, KnowledgeListActivity.class);
					intent.putExtra("LIST_TYPE", KnowledgeListFragment.SEARCH_LIST);
					intent.putExtra(SEARCH_IS_TAG, true);
					intent.putExtra(SEARCH_CONTENT, DataCenter.squareTagList.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
