/*
 * Converts between strings and bytes, using UTF-8 by default, and between ints and 4-byte
 * big-endian arrays.
 */
package com.galrania.core.util;

import java.nio.charset.Charset;

/**
 * 字节与字符串、整数之间的转换
 */
public class ByteUtil {

	/**
	 * 字符串转字节，charset为null时用UTF-8
	 */
	public static byte[] stringToByte(String s, Charset charset) {
		return s.getBytes(charset != null ? charset : CharsetUtil.UTF_8);
	}

	public static String byteToString(byte[] bytes, Charset charset) {
		// A null charset throws NullPointerException here, unlike stringToByte, which falls back
		// to UTF-8.
		return new String(bytes, charset);
	}

	public static String byteToString(byte[] bytes) {
		return byteToString(bytes, CharsetUtil.UTF_8);
	}

	/**
	 * 读取前4个字节为大端整数
	 */
	public static int bytes2IntBE(byte[] bytes) {
		return bytes2IntBE(bytes, 0, 4);
	}

	public static int bytes2IntBE(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			// For example, bytes 0x01 0x02 give (1<<8)|2 = 258. Masking with 0xff stops negative
			// bytes from sign-extending, and a length over 4 shifts the earlier bytes out.
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	/**
	 * 整数以大端写入out的前4个字节
	 */
	public static void intToBytesBE(int value, byte[] out) {
		// Unsigned shifts write the top byte first; out must hold at least 4 bytes, or this throws
		// ArrayIndexOutOfBoundsException.
		out[0] = (byte) (value >>> 24);
		out[1] = (byte) (value >>> 16);
		out[2] = (byte) (value >>> 8);
		out[3] = (byte) value;
	}

	public static void byte2Zero(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = 0;
		}
	}
}
