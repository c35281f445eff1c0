/*
 * Discovery page menu entry whose equality and hash use only code, so two entries with the same
 * code and different names count as equal.
 */
package com.telnenex.data.model;

/**
 * 发现页的扩展菜单
 */
public class ExtraMenu {
	private String code;//广场分类code
	private String name;

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExtraMenu && code != null && code.equals(((ExtraMenu) o).code);
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}
}
