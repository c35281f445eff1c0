/*
 * Downloads the resource behind an HttpURLConnection into a local store directory with resume
 * support, keyed by a cache key built from the URL's raw path. UrlLock gives one lock object per
 * key, so concurrent downloads of the same resource run one at a time. Inside the lock, the cache
 * record decides whether to return a finished file, resume a temp file with a Range header, or
 * start fresh. Bytes then stream into the .tmp file with throttled listener updates, and the file
 * is renamed and its record marked non-temp.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.ApplicationContext;
import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.DownloadHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;
import com.galrania.core.rpc.http.client.cache.DiskInitUtil;
import com.galrania.core.rpc.http.client.cache.HttpCacheDAO;
import com.galrania.core.rpc.http.client.cache.HttpCacheItem;
import com.galrania.core.rpc.http.protocol.HttpStatus;
import com.galrania.core.util.CacheKeyUtil;
import com.galrania.core.util.FilenameUtils;
import com.galrania.core.util.UrlParseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载请求封装
 */
public class SmartFileDownloadRequest extends AbstractHttpRequest {

	/**
	 * Time of the last progress notification; it starts at construction, so no update fires in the
	 * first 100 ms.
	 */
	private long time = System.currentTimeMillis();

	SmartFileDownloadRequest(HttpURLConnection connection) {
		this.connection = connection;
	}

	private HttpURLConnection connection;

	@Override
	protected ClientHttpResponse doExecute() throws IOException {
		DownloadHttpResponse dlhr = null;
		try {

			String fileDir = DiskInitUtil.getStorePath(ApplicationContext
					.getInstance().getApplication().getApplicationContext());
			String networkfile = connection.getURL().getFile();
			String cacheKey = CacheKeyUtil.getCacheKey(connection.getURL()
					.toURI().getRawPath());
			
			// 同步判断是否已经有资源在下载
			// 获取cacheKey对应的对象锁，并在内部进行线程同步操作
			Object lockObj = UrlLock.getInstance().getLockObj(cacheKey);
			// 对相同正在下载的资源 加锁
			synchronized (lockObj) {
				// 获取数据库中CacheKey对应的本地地址
				HttpCacheItem fileitem = getHttpCacheItem(cacheKey);
				File file;
				// A temp file that exists is resumed from its length, and an existing finished
				// file is returned without connecting. A finished record whose file is gone is set
				// back to temp and downloaded from zero at its old path.
				if (fileitem != null) {
					file = new File(fileitem.getPath());
					if (fileitem.isTemp()&&file.exists()) {
						// 存在临时文件说明是断点下载
						connection.addRequestProperty("Range", "bytes=" + file.length() + "-");
					}else if (file.exists()&&!fileitem.isTemp()) {
						// 判断文件有效且不为临时文件，说明之前已经下载完毕,直接返回本地地址
						dlhr = new DownloadHttpResponse(connection);
						dlhr.setBody(fileitem.getPath());
						return dlhr;
					}else if (!fileitem.isTemp()) {
						// 已下载的文件不存在，重新作为临时文件下载
						fileitem.setTemp("true");
					}
				} else {
					// The first request for a key inserts a temp record before any byte arrives,
					// so an interrupted download leaves a record that the next call resumes.
					fileitem = new HttpCacheItem();
					fileitem.setCkey(cacheKey);
					fileitem.setTag(1);
					fileitem.setTemp("true");
					fileitem.setPath(fileDir + "/" + cacheKey + ".tmp");
					HttpCacheDAO.getInstance().insert(fileitem);
					file = new File(fileDir + "/" + cacheKey + ".tmp");
					if (!file.exists()) {
						file.createNewFile();
					}

				}
				if (!file.exists()) {
					file.createNewFile();
				}
				connection.connect();// 连接
				long cursize = file.length();// 读取临时文件文件大小
				float laststep = 0;// 上一次进度
				SimpleClientHttpResponse schr = new SimpleClientHttpResponse(
						connection);
                
				HttpStatus status = schr.getStatusCode();// 返回状态
				// For any other status dlhr stays null, and null is returned.
				if (status==HttpStatus.OK||status==HttpStatus.PARTIAL_CONTENT) {
					InputStream in = schr.getInputStream();
					// The stream appends only on 206; a 200 sends the whole body, so the file is
					// truncated and written from byte zero.
					FileOutputStream outfile = new FileOutputStream(file,status==HttpStatus.PARTIAL_CONTENT);
					// The length is read again because a truncating open on 200 resets it, e.g. a
					// 5000-byte temp file answered with 200 gives cursize 0.
					cursize = file.length();
					byte[] bytes = new byte[4096];
					int length;
					long fileSize = UrlParseUtil.parseContentLength(schr.getHeaders().getFirst("Content-Range"));
					if(fileSize==0){
						 fileSize = schr.getHeaders().getContentLength();
					}
					while (true) {
						 length = in.read(bytes);
						if (length == -1) {
							break;
						}
						outfile.write(bytes, 0, length);
						outfile.flush();
						 bytes = new byte[4096];
						cursize = cursize + length;
						noticeListener(fileSize, cursize, laststep);
						// laststep is reset to the current ratio after every chunk, so each
						// notification compares against the ratio one chunk earlier.
						laststep = ((float) cursize) / fileSize;

					}
					outfile.close();
					// The final name is the cache key plus the URL file's extension, and the
					// record is updated to it with temp false, so later calls return it directly.
					String renamePath = fileDir + "/" + cacheKey + "." +  FilenameUtils.getExtension(networkfile);
					file.renameTo(new File(renamePath));
					fileitem.setPath(renamePath);
					HttpCacheDAO.getInstance().update(cacheKey, renamePath, "false");
					noticeListenerFinish(fileSize);
					// 重命名后离开临界区 返回本地地址
					dlhr = new DownloadHttpResponse(connection);
					in.close();
					dlhr.setBody(renamePath);
				}
			}

		} catch (Exception e) {
			throw new IOException();
		}
		return dlhr;

	}

	// 参数包括：文件总长度 已接收长度 上一进步百分比
	// 当进度小于百分之1时不更新监听
	private void noticeListener(long plansize, long hassent, float laststep) {
		// For example, plansize 100000, laststep 0.50 and hassent 54096 give 0.541 - 0.01 = 0.531
		// > 0.50, so it notifies if 100 ms have also passed.
		if (System.currentTimeMillis() - time >= 100
				&& ((float) hassent / (float) plansize - 0.01) > laststep) {
			time = System.currentTimeMillis();
			listener.notifyUpdate(plansize, hassent);
		}
	}

	private void noticeListenerFinish(long plansize) {
		listener.notifyUpdate(plansize, plansize);

	}

	private HttpCacheItem getHttpCacheItem(String cacheKey) {
		return HttpCacheDAO.getInstance()
				.getFileIndexItem(cacheKey);
	}
	
	static class UrlLock {
		private static UrlLock instance;

		private Map<String, Object> downloadLock;

		public static UrlLock getInstance() {
			if (UrlLock.instance != null) {
				return UrlLock.instance;
			} else {
				synchronized (UrlLock.class) {
					if (UrlLock.instance == null) {
						UrlLock.instance = new UrlLock();
					}
				}
				return UrlLock.instance;
			}
		}

		UrlLock() {
			downloadLock = new HashMap<String, Object>();
		}

		/**
		 * Check-and-put runs under the UrlLock monitor, and equal keys get the same object, so
		 * synchronizing on it serializes work per key.
		 */
		private synchronized Object getLockObj(String key) {
			if (!downloadLock.containsKey(key)) {
				downloadLock.put(key, new Object());
			}
			return downloadLock.get(key);
		}

	}

}
