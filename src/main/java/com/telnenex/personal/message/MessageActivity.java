/*
 * Shows the detail of one message: its name, formatted time, optional thumbnail and HTML body. The
 * message comes from a list position passed in the intent and looked up in DataCenter.messageList.
 * Without a position, ent and id are taken from intent extras or from the push-click custom
 * content, and a GetMessageById request is started; its success arrives in update as a DataCenter
 * flag. init renders the message, marks it read in preferences and signals DataCenter to hide the
 * tab count; any missing or failed lookup ends in doError.
 */
package com.telnenex.personal.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.common.PictureDetailActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Message;
import com.telnenex.data.rpc.model.GetMessageById;
import com.telnenex.util.ImageManager;
import com.telnenex.util.SomeUtil;
import com.galrania.core.rpc.Result;
import com.galrania.core.util.LogUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActionBarActivity implements Observer {

	/**
	 * These keys serve both as intent extra names and as field names in the push custom-content
	 * JSON.
	 */
	public static final String ENT_KEY = "ent_key";
	public static final String MESSAGE_ID = "message_id";
	
	private Message mMessage;

	private ImageView mImageView;

	private TextView mName;
	private TextView mTime;
	private WebView mContent;

	private View button_back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_message_item);
		findViews();
		getIntentData();
	}

	private void getIntentData() {
		Intent it = getIntent();
		if (it != null && it.hasExtra("MessagePosition")) {
			int position = it.getIntExtra("MessagePosition", 0);
			
			// The position indexes the shared DataCenter.messageList, so it must still point at
			// the entry the caller meant; past the end the screen shows the error toast and
			// closes.
			if (position < DataCenter.messageList.size()) {
				mMessage = DataCenter.messageList.get(position);
				if (mMessage != null) {
					mMessage = DataCenter.messageList.get(position);
					init();
				} else {
					doError();
				}
			} else {
				doError();
			}
		} else {
			// 如果intent里面没有带过来数据，说明此Activity是由点击推送消息启动的，所以需要根据点击结果查询并显示该结果
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);
			String ent = it.getStringExtra(ENT_KEY);
			String id = it.getStringExtra(MESSAGE_ID);
			// Values from the push-click JSON override the intent extras; if parsing fails part
			// way, values read before the JSONException are kept and the rest stay as the extras
			// gave them.
			if (click != null) {
				try {
					JSONObject json = new JSONObject(click.getCustomContent());
					ent = json.get(ENT_KEY).toString();
					id = json.get(MESSAGE_ID).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(ent) && !TextUtils.isEmpty(id)) {
				// Only failure is handled here; success is reported through DataCenter and picked
				// up in update while this activity is registered as an observer.
				new GetMessageById(ent, id) {

					@Override
					public void no(Result result) {
						doError();
					}}.execute();
				LogUtil.d("MessageActivity GetMessageById", "ent:"+ent+";id:"+id);
			} else {
				doError();
			}
		}
	}

	/**
	 * Every failed lookup path ends here: a fixed toast, then the activity closes.
	 */
	private void doError() {
		Toast.makeText(MessageActivity.this, "获取消息失败，请重试", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void findViews() {
		button_back = findViewById(R.id.actionbar_left_button);
		title = (TextView) findViewById(R.id.actionbar_title);
		mName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.time);
		mImageView = (ImageView) findViewById(R.id.image);
		mContent = (WebView) findViewById(R.id.content);
		button_back.setVisibility(View.VISIBLE);
		title.setText("消息详情");
	}

	private void init() {
		if(mMessage == null){
			doError();
			return;
		}
		// 将message标记为已读
		SharedPreferences.Editor editor = getSharedPreferences("message",
				Context.MODE_PRIVATE).edit();
		// Read state is keyed by the message name, with false meaning read, so two messages with
		// the same name share one flag.
		editor.putBoolean(mMessage.getName(), false);
		editor.commit();
		// Stores message_count as DataCenter's current count plus one, e.g. 3 becomes 4, then
		// signals DataCenter with HIDE_TAB_4_COUNT.
		getSharedPreferences("ceibs_count", Context.MODE_PRIVATE).edit()
				.putInt("message_count", DataCenter.mCount.getMessageCountInt() + 1)
				.commit();
		DataCenter.getInstance().callBacks(DataCenter.flag.HIDE_TAB_4_COUNT);
		
		mName.setText(mMessage.getName());
		mTime.setText(SomeUtil.timeFormat(mMessage.getCreate_time()));
		if (!TextUtils.isEmpty(mMessage.getThumbs())) {
			mImageView.setVisibility(View.VISIBLE);
			// The image URL is the picture server base path joined to the relative thumbs path; if
			// loading fails, the null_icon drawable is shown instead.
			ImageManager
					.getInstance()
					.loadImage(
							DataCenter.pictureServerBasePath
									+ mMessage.getThumbs(),
							new ImageManager.LocalCallBack() {

								@Override
								public void yes(Bitmap bitmap) {
									mImageView.setImageBitmap(bitmap);
								}

								@Override
								public void updateProgres(long planSize,
										long curSize) {
								}

								@Override
								public void no() {
									mImageView.setImageBitmap(BitmapFactory
											.decodeResource(getResources(),
													R.drawable.null_icon));
								}
							});
		} else {
			mImageView.setVisibility(View.GONE);
		}

		// isShown is false while the image is GONE, so a tap does nothing without a thumbnail. The
		// drawn bitmap goes to the detail screen through DataCenter.tempBitmap, and res_path goes
		// as its relative URL.
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImageView.isShown()) {
					mImageView.setDrawingCacheEnabled(true);
					DataCenter.tempBitmap = mImageView.getDrawingCache();
					Intent it = new Intent(MessageActivity.this,
							PictureDetailActivity.class);
					it.putExtra("img_relative_url", mMessage.getRes_path());
					startActivity(it);
					overridePendingTransition(
							R.anim.second_in_from_right,
							R.anim.first_out_to_left);
				}
			}
		});
		
		// Null content is replaced by an empty string, so the WebView gets a blank HTML page
		// instead of null.
		mContent.loadDataWithBaseURL(null,
		mMessage.getContent() == null ? "" : mMessage.getContent(),
				"text/html", "utf-8", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// update runs only between onResume and onPause; a result posted outside that window is
		// not seen by this screen.
		DataCenter.getInstance().deleteObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataCenter.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast assumes DataCenter notifies with flag values; flags other than the by-id
		// success are ignored here.
		DataCenter.flag flag = (DataCenter.flag) data;
		if (flag == DataCenter.flag.GET_MESSAGE_BY_ID_SUCCESS) {
			// The by-id fetch is expected to leave the fetched message at index 0 of messageList;
			// an empty list counts as failure.
			if (DataCenter.messageList.size() > 0) {
				mMessage = DataCenter.messageList.get(0);
				init();
			} else {
				doError();
			}
		}
	}
}
