/*
 * Video player built in code. It derives the server URL from a relative path extra and looks up a
 * download record keyed by the URL's MD5. It plays the local file when that download is complete
 * and streams the URL otherwise.
 */
package com.telnenex.common;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telnenex.data.DataCenter;
import com.telnenex.data.db.VideoDownloadDBDao;
import com.telnenex.data.model.VideoDownloadDBRecord;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.MD5Util;

import java.io.File;

/*
 * 视频播放：已下载的视频播放本地文件，否则播放服务器上的视频
 */
public class VideoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A black frame with the video centred; WRAP_CONTENT height lets the VideoView keep its
		// aspect ratio inside it.
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		VideoView videoView = new VideoView(this);
		layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		// E.g. the base path plus "video/a.mp4" gives the full URL, and its MD5 is the key passed
		// to the download table query.
		String url = DataCenter.pictureServerBasePath + getIntent().getStringExtra("VIDEO_RELATIVE_URL");
		VideoDownloadDBRecord record = VideoDownloadDBDao.getInstance().doQuery(MD5Util.getMD5String(url));
		videoView.setMediaController(new MediaController(this));
		// A path ending in ".tmp" counts as an unfinished download, and the file must still exist
		// on disk; any failed check falls back to streaming.
		if (record != null && record.getPath() != null && !record.getPath().endsWith(".tmp")
				&& new File(record.getPath()).exists()) {
			LogUtil.d("ceibs.info", "VideoViewActivity: 播放已下载的视频 " + record.getPath());
			videoView.setVideoPath(record.getPath());
		} else {
			LogUtil.d("ceibs.info", "VideoViewActivity: 播放服务器上的视频 " + url);
			videoView.setVideoURI(Uri.parse(url));
		}
		videoView.start();
	}
}
