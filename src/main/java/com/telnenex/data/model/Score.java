/*
 * Points record holding a description, the points as a string rather than a number, and the
 * creation time.
 */
package com.telnenex.data.model;

/**
 * 积分记录
 */
public class Score {
	private String descprition;//描述
	private String score;
	private String create_time;

	public String getDescprition() {
		return descprition;
	}
	public String getScore() {
		return score;
	}
	public String getCreate_time() {
		return create_time;
	}
}
