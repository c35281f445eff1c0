/*
 * One question-and-answer entry: the question, its answer, who asked and when, plus the knowledge
 * item, category, course and type icon it belongs to. Every field is a string exposed only through
 * a getter, with no setters.
 */
package com.telnenex.data.model;

/**
 * 知识问答
 */
public class Quesans {
	private String id;
	private String knowledge_name;//微知识名称
	private String coretype_img;//类型图标
	private String categoryKnowledgename;//分类名称
	private String lession_name;//课程名称
	private String userName;//提问者
	private String question;
	private String answer;
	private String createTime;

	public String getId() {
		return id;
	}
	public String getKnowledge_name() {
		return knowledge_name;
	}
	public String getCoretype_img() {
		return coretype_img;
	}
	public String getCategoryKnowledgename() {
		return categoryKnowledgename;
	}
	public String getLession_name() {
		return lession_name;
	}
	public String getUserName() {
		return userName;
	}
	public String getQuestion() {
		return question;
	}
	public String getAnswer() {
		return answer;
	}
	public String getCreateTime() {
		return createTime;
	}
}
