/*
 * Represents one video download entry as key, body, path and time strings and converts it to and
 * from Android ContentValues under matching column names. Constructors chain from key alone, to
 * key, body and path, to the four-argument form. Only the four-argument form sets time, and it
 * stamps the current time instead of using its argument.
 */
package com.telnenex.data.model;

import android.content.ContentValues;

import java.util.Date;

public class VideoDownloadDBRecord {
	private static final String _KEY = "key";
	private static final String _BODY = "body";
	/**
	 * Path has its own column, so it must be added in both conversion directions to survive a
	 * round trip.
	 */
	private static final String _PATH = "path";
	private static final String _TIME = "time";

	private String key;
	private String body;
	private String path;
	/**
	 * 缓存时间，格式为currentTimeMillis.toString()
	 */
	private String time;

	public VideoDownloadDBRecord() {

	}
	
	public VideoDownloadDBRecord(String key) {
		super();
		this.key = key;
	}

	public VideoDownloadDBRecord(String key, String body, String path) {
		this(key);
		this.body = body;
		this.path = path;
	}

	/**
	 *
	 * @param key
	 * @param body
	 * @param path
	 * @param time VideoDownloadDBRecord被创建的时候自动生成，该参数实际无效
	 */
	public VideoDownloadDBRecord(String key, String body, String path, String time) {
		this(key, body, path);
		// Time becomes current epoch milliseconds as text, and the time argument is never read.
		this.time = "" + new Date().getTime();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ContentValues convert2ContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(_KEY, key);
		cv.put(_BODY, body);
		cv.put(_PATH, path);
		cv.put(_TIME, time);
		return cv;
	}

	/**
	 * Returns null for a null record; otherwise it writes the same four columns as the instance
	 * method.
	 */
	public static ContentValues convert2ContentValues(VideoDownloadDBRecord record) {
		if (record == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(_KEY, record.getKey());
		cv.put(_BODY, record.getBody());
		cv.put(_PATH, record.getPath());
		cv.put(_TIME, record.getTime());
		return cv;
	}

	/**
	 * The no-argument constructor keeps time exactly as stored in cv, and absent columns come back
	 * as null fields.
	 */
	public static VideoDownloadDBRecord buildFromContentValues(ContentValues cv) {
		if (cv == null) {
			return null;
		}
		VideoDownloadDBRecord record = new VideoDownloadDBRecord();
		record.setKey(cv.getAsString(_KEY));
		record.setBody(cv.getAsString(_BODY));
		record.setPath(cv.getAsString(_PATH));
		record.setTime(cv.getAsString(_TIME));
		return record;
	}
}
