/*
 * Profile and session of the logged-in user: id, login name, nickname, avatar path, star level,
 * points, count of subscribed abilities, session id and enterprise code, each with a plain getter
 * and setter.
 */
package com.telnenex.data.model;

/**
 * 登录用户信息
 */
public class UserInfo {
	private String userId;
	private String username;//登录名
	private String nickname;//昵称
	/**
	 * A relative path; the personal center prefixes it with the picture server base path to load
	 * the avatar.
	 */
	private String userImg_dir;//头像
	/**
	 * Star level and points are ints, so a value that was never set reads as 0 when the personal
	 * center shows it.
	 */
	private int star_number;//星级
	private int score;//积分
	private int abilityCount;//已订阅能力的个数
	/**
	 * Session id of the logged-in user; null until a setter call fills it.
	 */
	private String session_id;
	private String enterpriseKey;//企业代码

	public UserInfo() {
		super();
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserImg_dir() {
		return userImg_dir;
	}
	public void setUserImg_dir(String userImg_dir) {
		this.userImg_dir = userImg_dir;
	}
	public int getStar_number() {
		return star_number;
	}
	public void setStar_number(int star_number) {
		this.star_number = star_number;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getAbilityCount() {
		return abilityCount;
	}
	public void setAbilityCount(int abilityCount) {
		this.abilityCount = abilityCount;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public String getEnterpriseKey() {
		return enterpriseKey;
	}
	public void setEnterpriseKey(String enterpriseKey) {
		this.enterpriseKey = enterpriseKey;
	}
}
