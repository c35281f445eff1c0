/*
 * A message as shown in the message list: title, creation time, thumbnail, large image path and
 * HTML content, all kept as strings.
 */
package com.telnenex.data.model;

/**
 * 消息
 */
public class Message {
	private String name;//标题
	private String create_time;
	private String thumbs;//缩略图
	private String res_path;//大图
	private String content;//html内容

	public String getName() {
		return name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getThumbs() {
		return thumbs;
	}
	public String getRes_path() {
		return res_path;
	}
	public String getContent() {
		return content;
	}
}
