/*
 * Holds one study plan's fields as text, built through a single seven-argument constructor, with
 * knowledge items attached afterwards through setKnowledges. getPlanCountInt and getPlanUnsrcInt
 * turn the two count strings into ints and fall back to 0 whenever parsing fails.
 */
package com.telnenex.data.model;

import com.galrania.core.util.json.JsonIgnore;

import java.util.ArrayList;

public class Plan {
	private String planId;//计划id
	private String planImg;//计划图片
	private String planName;//计划名称
	private String planCount;//总数量
	private String planUnsrc;//未学习数量
	private String planEndTime;//结束时间
	private String planStartTime;//开始时间
	/**
	 * Nothing in this class fills this list, so it stays null until setKnowledges is called.
	 */
	@JsonIgnore
	private ArrayList<Knowledge> knowledges;//学习计划对应的知识
	
	
	public ArrayList<Knowledge> getKnowledges() {
		return knowledges;
	}
	public void setKnowledges(ArrayList<Knowledge> knowledges) {
		this.knowledges = knowledges;
	}
	/**
	 * There is no no-argument constructor, so every Plan must be built with all seven values; the
	 * planunsrc parameter feeds the planUnsrc field.
	 */
	public Plan(String planId, String planImg, String planName,
			String planCount, String planunsrc, String planEndTime,
			String planStartTime) {
		super();
		this.planId = planId;
		this.planImg = planImg;
		this.planName = planName;
		this.planCount = planCount;
		this.planUnsrc = planunsrc;
		this.planEndTime = planEndTime;
		this.planStartTime = planStartTime;
	}
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getPlanImg() {
		return planImg;
	}
	public void setPlanImg(String planImg) {
		this.planImg = planImg;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getPlanCount() {
		return planCount;
	}
	/**
	 * 获取学习计划总数
	 * @return
	 */
	public int getPlanCountInt(){
		// Starting at 0 means a null or non-numeric planCount such as "abc" makes Integer.valueOf
		// throw, and the method prints the stack trace and returns 0; "12" returns 12.
		int mc = 0;
		try {
			Integer i = Integer.valueOf(planCount);
			mc = i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mc;
	}
	public void setPlanCount(String planCount) {
		this.planCount = planCount;
	}
	public String getPlanUnsrc() {
		return planUnsrc;
	}
	/**
	 * 获取学习计划未完成数
	 * @return
	 */
	public int getPlanUnsrcInt(){
		// This uses the same fallback as getPlanCountInt: a planUnsrc of " 5" with a leading space
		// fails to parse and yields 0.
		int mc = 0;
		try {
			Integer i = Integer.valueOf(planUnsrc);
			mc = i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mc;
	}
	public void setPlanUnsrc(String planunsrc) {
		this.planUnsrc = planunsrc;
	}
	public String getPlanEndTime() {
		return planEndTime;
	}
	public void setPlanEndTime(String planEndTime) {
		this.planEndTime = planEndTime;
	}
	public String getPlanStartTime() {
		return planStartTime;
	}
	public void setPlanStartTime(String planStartTime) {
		this.planStartTime = planStartTime;
	}
	
}
