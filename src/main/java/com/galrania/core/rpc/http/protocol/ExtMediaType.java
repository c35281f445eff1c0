/*
 * Declares a custom media type and decides whether a response body is read as text or as bytes.
 */
package com.galrania.core.rpc.http.protocol;

/**
 * 自定义媒体类型及响应内容按文本或字节读取的判断
 */
public class ExtMediaType {

	/** 断点下载 */
	public static final MediaType SMART_DOWNLOAD_PROTOBUF = MediaType.parseMediaType("application/smart.download.protobuf");

	/**
	 * 按字节读取：非文本的类型
	 */
	public static boolean isSupportByteType(MediaType mediaType) {
		// The two checks exclude each other, and null passes neither.
		return mediaType != null && !isSupportTextType(mediaType);
	}

	/**
	 * 按字符串读取：text/*与json
	 */
	public static boolean isSupportTextType(MediaType mediaType) {
		// For example, "text/html" is text by its type and "application/json" by its subtype,
		// while "application/problem+json" is bytes because the subtype must equal json exactly.
		return mediaType != null && ("text".equals(mediaType.type) || "json".equals(mediaType.subtype));
	}
}
