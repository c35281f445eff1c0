/*
 * Q&A module with a code, a name and an int category; the no-argument constructor leaves all three
 * unset.
 */
package com.telnenex.data.model;

/**
 * 问答模块
 */
public class Module {
	private String code;
	private String name;
	private int type;//模块类别

	public Module() {
		super();
	}

	public Module(String code, String name, int type) {
		super();
		this.code = code;
		this.name = name;
		this.type = type;
	}

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
}
