/*
 * Comment on a knowledge item, with the same tree shape as case comments: a top-level comment has
 * an empty parent, and replies are held in children.
 */
package com.telnenex.data.model;

import java.util.List;

/**
 * 微知识评论
 */
public class Comment {
	private String commentId;
	private String parent;//父评论id，顶层评论为空
	private String commentUsername;
	private String commentUserImg;
	private String commentContent;
	private String commentTime;
	private String anonymous;//"0"为实名
	private String top;//"1"为置顶
	private List<Comment> children;//回复

	public String getCommentId() {
		return commentId;
	}
	public String getParent() {
		return parent;
	}
	public String getCommentUsername() {
		return commentUsername;
	}
	public String getCommentUserImg() {
		return commentUserImg;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public String getAnonymous() {
		return anonymous;
	}
	public String getTop() {
		return top;
	}
	public List<Comment> getChildren() {
		return children;
	}
	/**
	 * Keeps the caller's list object rather than a copy, so edits to it show up here.
	 */
	public void setChildren(List<Comment> children) {
		this.children = children;
	}
}
