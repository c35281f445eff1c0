/*
 * Discovery tab with entry points for today's recommendations, case discussion, Q&A and a row of
 * knowledge-square categories. The row holds five fixed categories followed by any extra menus in
 * DataCenter. It is built on creation and rebuilt when the menu request reports success through
 * the DataCenter observer. Opening a category saves its current public count to shared
 * preferences, tells observers to hide the discovery tab's badge and opens the square list for
 * that code. The fragment observes DataCenter only between onCreateView and onDestroyView.
 */
package com.telnenex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.KnowledgeListActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.ExtraMenu;
import com.telnenex.data.rpc.model.GetExploringMenu;
import com.telnenex.exploring.CaseDiscussionActivity;
import com.telnenex.exploring.TodayRecommendActivity;
import com.galrania.core.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 知识探索
 */
public class ExploringFragment extends Fragment implements Observer {
	/**
	 * Parallel arrays: index i of the codes pairs with index i of the names, so both must keep the
	 * same length.
	 */
	private static final String[] SQUARE_CODES = { "002001", "002002", "002003", "002004", "002005" };
	private static final String[] SQUARE_NAMES = { "新知", "故事", "视频", "案例", "漫画" };

	private View rootView;
	private LinearLayout layout_square;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "ExploringFragment.onCreateView()");
		// Registered before the menu request starts so a success flag sent during the request
		// reaches update; removed again in onDestroyView.
		DataCenter.getInstance().addObserver(this);
		rootView = inflater.inflate(R.layout.exploring_fragment, container, false);
		findViews();
		initSquares();
		new GetExploringMenu().execute();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("ceibs.info", "ExploringFragment.onDestroyView()");
		super.onDestroyView();
		DataCenter.getInstance().deleteObserver(this);
	}

	private void findViews() {
		layout_square = (LinearLayout) rootView.findViewById(R.id.exploring_square_layout);
		rootView.findViewById(R.id.exploring_recommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TodayRecommendActivity.class));
			}
		});
		rootView.findViewById(R.id.exploring_case).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CaseDiscussionActivity.class));
			}
		});
		rootView.findViewById(R.id.exploring_qa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
				intent.putExtra("LIST_TYPE", KnowledgeListFragment.QA_LIST);
				startActivity(intent);
			}
		});
	}

	/**
	 * 微知识广场：五个固定分类加上服务器返回的其他菜单
	 */
	private void initSquares() {
		// Clearing first makes a rebuild safe to repeat; without it each menu success would append
		// the whole row again.
		layout_square.removeAllViews();
		for (int i = 0; i < SQUARE_CODES.length; i++) {
			addSquare(SQUARE_CODES[i], SQUARE_NAMES[i]);
		}
		for (ExtraMenu menu : DataCenter.exploringExtraMenu) {
			addSquare(menu.getCode(), menu.getName());
		}
	}

	private void addSquare(final String code, String name) {
		// Inflated against the row to get its layout params but not attached, because addView
		// attaches it below.
		TextView square = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.exploring_square_item, layout_square, false);
		square.setText(name);
		square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// code is final so each listener captures its own entry's code.
				openSquare(code);
			}
		});
		layout_square.addView(square);
	}

	private void openSquare(String code) {
		LogUtil.d("ceibs.info", "ExploringFragment.openSquare(): " + code);
		// 记下该分类已读的数量，并隐藏探索tab上的新内容标记
		Integer count = DataCenter.mCount.getPublicCountMap().get(code);
		if (count != null) {
			getActivity().getSharedPreferences(MainActivity.COUNT_FILE_NAME, Context.MODE_PRIVATE).edit()
					.putInt(code, count).commit();
		}
		// Sent whether or not a count was saved, so the badge hides on every open.
		DataCenter.getInstance().callBacks(DataCenter.flag.HIDE_TAB_3_COUNT);

		Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
		intent.putExtra("LIST_TYPE", KnowledgeListFragment.SQUARE_LIST);
		intent.putExtra("KNOWLEDGE_SQUARE_CODE", code);
		startActivity(intent);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every DataCenter flag arrives here; all of them except the menu success are ignored.
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.GET_EXPLORING_MENU_SUCCESS) {
			LogUtil.d("ceibs.info", "ExploringFragment.update()");
			initSquares();
		}
	}
}
