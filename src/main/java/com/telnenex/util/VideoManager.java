/*
 * Downloads a video through HttpTemplate.download and reports progress, the saved local path or
 * failure to a CallBack. Before fetching, it records the expected temp file in the download table,
 * keyed by the MD5 of the URL. The singleton only starts commands, and each download runs as its
 * own VideoDownloadCommand.
 */
package com.telnenex.util;

import com.telnenex.data.DataCenter;
import com.telnenex.data.db.VideoDownloadDBDao;
import com.telnenex.data.model.VideoDownloadDBRecord;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.SimpleBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.rpc.http.client.cache.DiskInitUtil;
import com.galrania.core.util.CacheKeyUtil;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.MD5Util;

import java.net.URL;

/**
 * 视频下载
 */
public class VideoManager {

	private static VideoManager instance;

	private VideoManager() {
	}

	public static synchronized VideoManager getInstance() {
		if (instance == null) {
			instance = new VideoManager();
		}
		return instance;
	}

	/**
	 * 下载视频，回调在UI线程执行
	 */
	public void download(String url, CallBack callBack) {
		LogUtil.d("ceibs.info", "VideoManager.download(): " + url);
		new VideoDownloadCommand(url, callBack).execute();
	}

	private final class VideoDownloadCommand extends SimpleBaseCommand {
		private String url;
		private CallBack callBack;

		public VideoDownloadCommand(String url, CallBack callBack) {
			super();
			this.url = url;
			this.callBack = callBack;
		}

		@Override
		public Result go() {
			try {
				// 下载中的临时文件（与下载请求所用的路径相同）记入下载表，.tmp结尾表示未完成
				String tmpPath = DiskInitUtil.getStorePath(DataCenter.context) + "/"
						+ CacheKeyUtil.getCacheKey(new URL(url).toURI().getRawPath()) + ".tmp";
				// Any failure building the path or writing the record is only logged; the download
				// still goes ahead.
				VideoDownloadDBDao.getInstance().doUpdate(
						new VideoDownloadDBRecord(MD5Util.getMD5String(url), null, tmpPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new HttpTemplate().download(url, this);
		}

		@Override
		protected void update(long planSize, long curSize) {
			// Passes the planned and received byte counts to the caller unchanged.
			callBack.updateProgres(planSize, curSize);
		}

		@Override
		public void yes(Result result) {
			LogUtil.d("ceibs.info", "VideoManager.yes(): " + result.object);
			// result.object holds the saved file's local path, which is passed on as a string.
			callBack.yes(result.object.toString());
		}

		@Override
		public void no(Result result) {
			LogUtil.d("ceibs.error", "VideoManager.no(): " + url);
			callBack.no();
		}
	}

	public interface CallBack {
		public void yes(String localPath);

		public void no();

		public void updateProgres(long planSize, long curSize);
	}
}
