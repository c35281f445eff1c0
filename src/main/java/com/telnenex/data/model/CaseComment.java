/*
 * Comment on a case discussion, forming a tree: a top-level comment has an empty parent, and its
 * replies sit in children.
 */
package com.telnenex.data.model;

import java.util.List;

/**
 * 案例讨论的评论
 */
public class CaseComment {
	private String id;
	private String parent;//父评论id，顶层评论为空
	private String user_name;
	private String user_icon;
	private String item_content;
	private String create_time;
	private String top;//"1"为置顶
	private List<CaseComment> children;//回复

	public String getId() {
		return id;
	}
	public String getParent() {
		return parent;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_icon() {
		return user_icon;
	}
	public String getItem_content() {
		return item_content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getTop() {
		return top;
	}
	public List<CaseComment> getChildren() {
		return children;
	}
	/**
	 * Stores the given list itself, so later changes to that list show up in this comment's
	 * replies.
	 */
	public void setChildren(List<CaseComment> children) {
		this.children = children;
	}
}
