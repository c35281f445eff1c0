/*
 * Plain holder for one cache index row: a key, a file path, an int tag and a string temp flag.
 */
package com.galrania.core.rpc.http.client.cache;

/**
 * http_cache_index表的一行：tag 0为上传记录，1为下载记录；temp为"true"表示文件未下载完
 */
public class HttpCacheItem {

	private String ckey;

	private String path;

	private int tag;

	private String temp;

	public String getCkey() {
		return ckey;
	}

	public void setCkey(String ckey) {
		this.ckey = ckey;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	/**
	 * Only the exact lowercase string "true" counts, so null, "TRUE" or "1" all give false.
	 */
	public boolean isTemp() {
		return "true".equals(temp);
	}
}
