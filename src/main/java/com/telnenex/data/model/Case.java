/*
 * Holds one case record as plain text fields plus a list of its comments. Every value, including
 * counts and times, is kept as a String with no parsing or checks, and each getter and setter only
 * reads or replaces its own field.
 */
package com.telnenex.data.model;

import java.util.ArrayList;

/**
 * There is no explicit constructor, so the default one leaves every field null until its setter is
 * called.
 */
public class Case {
	private String type;//推荐类型
	private String small_img;//小图片
	private String resolution;//分辨率
	/**
	 * The count is kept as text, so callers must parse it themselves; nothing here guards against
	 * null or non-numeric values.
	 */
	private String item_count;//评论数
	private String create_user;//创作单位
	private String id;//id
	private String topic_name;//课题名称
	/**
	 * Start and end times are stored exactly as given, and no ordering between them is checked.
	 */
	private String start_time;//开始时间
	private String end_time;//结束时间
	private String topic_content;//课题内容
	private String master;//导师
	private String comment;//课程点评
	private String resouce;//推荐资料
	/**
	 * This starts null. The getter hands back the stored list itself, so edits made through it
	 * change this object, and the setter swaps the reference without copying.
	 */
	private ArrayList<CaseComment> caseCommentList;
	/**
	 * This has no matching comment or validation and stays null if it is never set.
	 */
	private String create_timer;

	public ArrayList<CaseComment> getCaseCommentList() {
		return caseCommentList;
	}
	public void setCaseCommentList(ArrayList<CaseComment> caseCommentList) {
		this.caseCommentList = caseCommentList;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSmall_img() {
		return small_img;
	}
	public void setSmall_img(String small_img) {
		this.small_img = small_img;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getItem_count() {
		return item_count;
	}
	public void setItem_count(String item_count) {
		this.item_count = item_count;
	}
	public String getCreate_user() {
		return create_user;
	}
	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTopic_name() {
		return topic_name;
	}
	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getTopic_content() {
		return topic_content;
	}
	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}
	public String getMaster() {
		return master;
	}
	public void setMaster(String master) {
		this.master = master;
	}
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getResouce() {
		return resouce;
	}
	public void setResouce(String resouce) {
		this.resouce = resouce;
	}
	public String getCreate_timer() {
		return create_timer;
	}
	public void setCreate_timer(String create_timer) {
		this.create_timer = create_timer;
	}
}
