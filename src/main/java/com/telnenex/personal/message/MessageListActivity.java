/*
 * Message list screen backed directly by DataCenter.messageList. It requests the first page on
 * creation, reloads on pull-down, asks for more on pull-up, and refreshes its rows when DataCenter
 * reports GET_MESSAGE_LIST_SUCCESS. Read state comes from the "message" shared preferences: a
 * message whose name is stored there shows no new marker. The activity observes DataCenter only
 * while resumed.
 */
package com.telnenex.personal.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Message;
import com.telnenex.data.rpc.model.GetMessageList;
import com.telnenex.util.SomeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrania.core.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActionBarActivity implements Observer {
	private TextView title;
	private ImageButton button_back;
	private PullToRefreshListView listView;
	private View progressBar;
	private BaseAdapter listAdapter;
	/**
	 * Opened once in onCreate; getView checks its keys each time a row is bound.
	 */
	private SharedPreferences readPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "MessageListActivity.onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_message_list);
		readPreferences = getSharedPreferences("message", Context.MODE_PRIVATE);
		findViews();
		init();
	}

	private void findViews() {
		title = (TextView) findViewById(R.id.actionbar_title);
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		listView = (PullToRefreshListView) findViewById(R.id.message_list_view);
		progressBar = findViewById(R.id.message_list_progress_bar);
	}

	private void init() {
		title.setText("我的消息");
		button_back.setVisibility(View.VISIBLE);

		listAdapter = new MessageAdapter();
		listView.setAdapter(listAdapter);
		// BOTH enables pull-down and pull-up on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetMessageList().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current size is the offset for the next page, e.g. 20 loaded messages send
				// "20".
				new GetMessageList(DataCenter.messageList.size() + "").execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// E.g. tapping the first message row gives position 1, which is index 0 in
				// DataCenter.messageList.
				Intent intent = new Intent(MessageListActivity.this, MessageActivity.class);
				intent.putExtra("MessagePosition", position - 1);// 因为有一个头部
				startActivity(intent);
			}
		});

		// The spinner appears only when nothing is cached; cached messages stay visible while the
		// request runs, and update hides the spinner on success.
		if (DataCenter.messageList.size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		new GetMessageList().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so a success flag sent while another
		// screen is on top does not reach update; the notifyDataSetChanged call below picks up the
		// new list then.
		DataCenter.getInstance().addObserver(this);
		// 从消息详情返回后刷新已读状态
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCenter.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.GET_MESSAGE_LIST_SUCCESS) {
			LogUtil.d("ceibs.info", "MessageListActivity.update()");
			// onRefreshComplete ends either pull gesture; the adapter then reads the static list
			// again.
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listAdapter.notifyDataSetChanged();
		}
	}

	private final class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Always the live size of the shared list, so the rows follow whatever the last
			// request stored there.
			return DataCenter.messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return DataCenter.messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; name, time and marker are all set again below, so
			// nothing from the previous message carries over.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.personal_center_message_list_item, parent, false);
			}
			Message message = (Message) getItem(position);
			((TextView) convertView.findViewById(R.id.message_list_item_name)).setText(message.getName());
			((TextView) convertView.findViewById(R.id.message_list_item_time)).setText(SomeUtil.timeFormat(message.getCreate_time()));
			// MessageActivity打开消息时写入message/<name>，未写入的为未读
			convertView.findViewById(R.id.message_list_item_new).setVisibility(
					readPreferences.contains(message.getName()) ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
