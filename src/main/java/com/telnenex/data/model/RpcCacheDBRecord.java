/*
 * Represents one cached RPC entry as key, body and time strings and converts it to and from
 * Android ContentValues under the columns key, body and time. The two-argument constructor leaves
 * time null. The three-argument one ignores its time argument and stamps the current time.
 */
package com.telnenex.data.model;

import android.content.ContentValues;

import java.util.Date;

public class RpcCacheDBRecord {
	/**
	 * Both conversion directions share these column names, so renaming one makes rows written
	 * under the old name read back as null for that field.
	 */
	private static final String _KEY = "key";
	private static final String _BODY = "body";
	private static final String _TIME = "time";

	private String key;
	private String body;
	/**
	 * 缓存时间，格式为currentTimeMillis.toString()
	 */
	private String time;

	public RpcCacheDBRecord() {

	}

	public RpcCacheDBRecord(String key, String body) {
		super();
		this.key = key;
		this.body = body;
	}

	/**
	 *
	 * @param key
	 * @param body
	 * @param time RpcCacheDBRecord被创建的时候自动生成，该参数实际无效
	 */
	public RpcCacheDBRecord(String key, String body, String time) {
		this(key, body);
		// Time becomes the current milliseconds since the epoch as decimal text, and the passed
		// time is discarded.
		this.time = "" + new Date().getTime();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ContentValues convert2ContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(_KEY, key);
		cv.put(_BODY, body);
		cv.put(_TIME, time);
		return cv;
	}

	/**
	 * For a null record this returns null instead of throwing; otherwise it matches the instance
	 * method.
	 */
	public static ContentValues convert2ContentValues(RpcCacheDBRecord record) {
		if (record == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(_KEY, record.getKey());
		cv.put(_BODY, record.getBody());
		cv.put(_TIME, record.getTime());
		return cv;
	}

	/**
	 * The no-argument constructor is used so that time is taken from cv rather than stamped, and
	 * any missing column gives null for its field.
	 */
	public static RpcCacheDBRecord buildFromContentValues(ContentValues cv) {
		if (cv == null) {
			return null;
		}
		RpcCacheDBRecord record = new RpcCacheDBRecord();
		record.setKey(cv.getAsString(_KEY));
		record.setBody(cv.getAsString(_BODY));
		record.setTime(cv.getAsString(_TIME));
		return record;
	}
}
