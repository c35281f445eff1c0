/*
 * Ability category with a code, a name and a subscription state, where "1" means subscribed.
 */
package com.telnenex.data.model;

/**
 * 能力分类
 */
public class TalentCategory {
	private String code;
	private String name;
	private String state;//"1"为已订阅

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * 副本，改它的订阅状态不影响原对象
	 */
	public TalentCategory copy() {
		// All three fields are immutable strings, so this shallow copy is fully independent, and
		// setState on it leaves the original unchanged.
		TalentCategory copy = new TalentCategory();
		copy.code = code;
		copy.name = name;
		copy.state = state;
		return copy;
	}
}
