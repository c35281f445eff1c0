/*
 * Personal center tab that shows the user's nickname, points, stars and avatar from
 * DataCenter.userInfo and links to messages, my Q&A, footprint and settings. The profile is read
 * once when the view is created; there is no observer, so later changes appear only when the view
 * is rebuilt.
 */
package com.telnenex.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenex.R;
import com.telnenex.common.KnowledgeListActivity;
import com.telnenex.common.KnowledgeListFragment;
import com.telnenex.data.DataCenter;
import com.telnenex.personal.SettingCenterActivity;
import com.telnenex.personal.footprint.FootprintActivity;
import com.telnenex.personal.message.MessageListActivity;
import com.telnenex.util.ImageManager;
import com.galrania.core.util.LogUtil;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends Fragment {
	private View rootView;
	private ImageView image_avatar;
	private TextView text_nickname;
	private TextView text_score;
	private TextView text_star;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("ceibs.info", "PersonalCenterFragment.onCreateView()");
		rootView = inflater.inflate(R.layout.personal_center_fragment, container, false);
		findViews();
		initUserInfo();
		return rootView;
	}

	/**
	 * Looks up the four profile views and wires four navigation buttons; it must run before
	 * initUserInfo, which writes to those fields.
	 */
	private void findViews() {
		image_avatar = (ImageView) rootView.findViewById(R.id.personal_center_avatar);
		text_nickname = (TextView) rootView.findViewById(R.id.personal_center_nickname);
		text_score = (TextView) rootView.findViewById(R.id.personal_center_score);
		text_star = (TextView) rootView.findViewById(R.id.personal_center_star);
		rootView.findViewById(R.id.personal_center_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageListActivity.class));
			}
		});
		rootView.findViewById(R.id.personal_center_my_qa).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Differs from the discovery tab's Q&A entry only by the IS_MY_QA extra, set to
				// true.
				Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
				intent.putExtra("LIST_TYPE", KnowledgeListFragment.QA_LIST);
				intent.putExtra("IS_MY_QA", true);
				startActivity(intent);
			}
		});
		rootView.findViewById(R.id.personal_center_footprint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FootprintActivity.class));
			}
		});
		rootView.findViewById(R.id.personal_center_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingCenterActivity.class));
			}
		});
	}

	private void initUserInfo() {
		text_nickname.setText(DataCenter.userInfo.getNickname());
		// E.g. a score of 120 shows as "积分  120"; an int field that was never set shows 0.
		text_score.setText("积分  " + DataCenter.userInfo.getScore());
		text_star.setText("星级  " + DataCenter.userInfo.getStar_number());
		// The avatar URL is the picture server base path plus the user's relative avatar path; a
		// bitmap decoded from the bundled head drawable is passed to the loader along with the
		// target view.
		ImageManager.getInstance().loadImage(DataCenter.pictureServerBasePath + DataCenter.userInfo.getUserImg_dir(),
				BitmapFactory.decodeResource(getResources(), R.drawable.personal_center_head), image_avatar);
	}
}
