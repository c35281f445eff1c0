/*
 * Reads the total length that follows the last '/' of a Content-Range value.
 */
package com.galrania.core.util;

public class UrlParseUtil {

	/**
	 * 从Content-Range（bytes a-b/total）取出总长度；为null或无法解析时返回0
	 */
	public static long parseContentLength(String contentRange) {
		if (contentRange == null) {
			return 0;
		}
		try {
			return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
