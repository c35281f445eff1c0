/*
 * Takes the file extension from a path.
 */
package com.galrania.core.util;

public class FilenameUtils {

	/**
	 * 最后一个路径分隔符之后、最后一个'.'之后的部分，没有则为""
	 */
	public static String getExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int dot = filename.lastIndexOf('.');
		int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		// A dot inside a directory name, as in "a.b/c", lies before the last separator and gives
		// ""; null input gives null.
		return dot > separator ? filename.substring(dot + 1) : "";
	}
}
