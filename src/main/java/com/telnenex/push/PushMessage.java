/*
 * Holds a pushed message's body, whose only value is its content string.
 */
package com.telnenex.push;

/**
 * 推送平台返回的消息
 */
public class PushMessage {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
