/*
 * Reads a whole stream into a byte array in 4 KB chunks.
 */
package com.galrania.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCopyUtils {

	/**
	 * 读出流的全部内容并关闭流；流为null时返回空数组
	 */
	public static byte[] copyToByteArray(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when a read fails; if close itself throws, that exception
			// replaces the read's exception.
			in.close();
		}
	}
}
