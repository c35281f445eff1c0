/*
 * Extra knowledge-square category: a code plus img, which holds the category's display text.
 */
package com.telnenex.data.model;

/**
 * 微知识广场的扩展分类
 */
public class Model {
	private String code;
	private String img;//分类显示的文字

	public String getCode() {
		return code;
	}
	public String getImg() {
		return img;
	}
}
