/*
 * Uploads a File entity as a POST body prefixed with a header made of a one-digit flag and a cache
 * key built from the file's absolute path, length and modification time. When a cache record
 * exists, a first connection sends a flag-1 probe and reads a start offset from a 200 body. A
 * second connection then sends the header and the file from that offset. The record is deleted
 * once all bytes are written.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;
import com.galrania.core.rpc.http.client.cache.HttpCacheDAO;
import com.galrania.core.rpc.http.client.cache.HttpCacheItem;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpMethod;
import com.galrania.core.rpc.http.protocol.HttpStatus;
import com.galrania.core.util.Assert;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.CacheKeyUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

public class SmartFileUploadRequest extends AbstractHttpRequest {
	
	private static final int HEAD_FLAG_00 = 0x00;
	private static final int HEAD_FLAG_01 = 0x01;
	/**
	 * This is passed as 2 but buildRequestHead collapses it to 1, so the resume and probe headers
	 * carry the same digit.
	 */
	private static final int HEAD_FLAG_11 = 0x02;
	
	private long time = new Date().getTime();
	
	SmartFileUploadRequest(HttpURLConnection connection, HttpEntity entity) {
		this.connection = connection;
		Assert.isInstanceOf(File.class, entity.getBody());
		this.entity = entity;
	}
	
	private HttpURLConnection connection;
	
	private HttpEntity entity;
	
	@Override
	protected ClientHttpResponse doExecute() throws IOException {
		int startIndex = 0;
		int index = 0;
		SimpleClientHttpResponse schr = null;
		BufferedOutputStream bos = null;
		byte[] head = null;
		OutputStream stream = null;
		//获取上传的文件的绝对路径
		File file = (File) entity.getBody();
		long fileSize = file.length();
		// Resizing or modifying the file changes this key input, so a changed file does not match
		// the old record.
		String key = file.getAbsolutePath() + file.length() + file.lastModified();
		String cacheKey = CacheKeyUtil.getCacheKey(key);
		HttpCacheItem hci = getHttpCacheItem(file, cacheKey);
		if(hci != null) {
			//当前文件已上传
			head = buildRequestHead(cacheKey, HEAD_FLAG_01);
			connection.connect();
			stream = connection.getOutputStream();
			bos = new BufferedOutputStream(stream);
			bos.write(head);
			bos.flush();
			
			schr = new SimpleClientHttpResponse(connection);
			int responseCode = schr.getStatusCode().value();
			//从服务端获取是否有明确的起始上传地址
			if(responseCode == HttpStatus.OK.value()) {
				try {
					// A body that does not parse leaves startIndex 0, so the whole file is sent
					// with flag 0.
					startIndex = Integer.valueOf((String)schr.getBody());
				} catch(Exception e) {
				} finally {
					schr.close();
				}
			}else if(responseCode == HttpStatus.NO_CONTENT.value()) {
				schr.close();
			}
		} else {
			//当前文件未上传，记录到缓存数据库
			createHttpCacheItem(file, cacheKey);
		}
		if(startIndex > 0) {
			index = HEAD_FLAG_11;
		}
		head = buildRequestHead(cacheKey, index);
		try {
			// A new connection is opened because the first one was used for the probe. If the URL
			// will not convert to a URI, a response on the current connection is returned and
			// nothing is sent.
			connection = (new HttpConnectionRequestFactory()).getHttpURLConnection(connection.getURL().toURI(), HttpMethod.POST, entity);
		} catch (URISyntaxException e) {
			return new SimpleClientHttpResponse(connection);
		}
		connection.connect();
		stream = connection.getOutputStream();
		bos = new BufferedOutputStream(stream);
		bos.write(head);	//将文件头写入缓冲区
		bos.flush();
		//以只读方式打开文件
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		// This skips the part the server already holds. hasUpload starts at that offset, so with
		// startIndex 8192 of 20000 bytes the ratios start above 0.41.
		raf.skipBytes(startIndex);
		byte[] readBytes = new byte[4096];
		int length;
		float lastStep = 0;
		int hasUpload = startIndex;
		while(true) {
			length = raf.read(readBytes);	//读取文件内容到readBytes字节数组
			if(length <= -1) {
				break;
			}
			bos.write(readBytes, 0, length);
			bos.flush();
			hasUpload += length;
			noticeListener(fileSize, hasUpload, lastStep);
			lastStep = (float)hasUpload/fileSize;
		}
		raf.close();
		bos.close();
		// The record is removed before any response is read, so a later upload of the same file
		// starts fresh.
		HttpCacheDAO.getInstance().delete(cacheKey);
		noticeListenerFinish(fileSize);
		schr = new SimpleClientHttpResponse(connection);
		return schr;
	}

	private HttpCacheItem getHttpCacheItem(File file, String cacheKey) {
		return HttpCacheDAO.getInstance().getFileIndexItem(cacheKey);
	}

	private HttpCacheItem createHttpCacheItem(File file, String cacheKey) {
		HttpCacheItem item = new HttpCacheItem();
		item.setCkey(cacheKey);
		item.setPath(file.getAbsolutePath());
		item.setTag(0);
		item.setTemp("false");
		HttpCacheDAO.getInstance().insert(item);
		return item;
	}

	private void noticeListener(long plansize, long hassent, float laststep) {
		// This uses the same throttle as downloads: at least 100 ms since the last update and more
		// than 1% beyond laststep.
		if(System.currentTimeMillis() - time >= 100 && (((float)(hassent))/plansize-0.01)>laststep) {
			time = System.currentTimeMillis();
			listener.notifyUpdate(plansize, hassent);
		}
	}
	//触发更新、上传文件成功
	private void noticeListenerFinish(long plansize) {
		listener.notifyUpdate(plansize, plansize);
	}
	//构建请求头
	private byte[] buildRequestHead(String cacheKey, int index) {
		// Any positive index becomes 1, so the header is "0" or "1" followed by the key; for
		// example, index 2 with key k3 gives "1k3".
		index = (index > 0 ? 1 : index);
		return ByteUtil.stringToByte(index + cacheKey, null);
	}

}
