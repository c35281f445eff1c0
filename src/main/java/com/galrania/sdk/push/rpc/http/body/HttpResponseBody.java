/*
 * Response object of the push platform's HTTP call; its nested Body carries an ip and a port,
 * exposed only through getters.
 */
package com.galrania.sdk.push.rpc.http.body;

/**
 * 推送平台http响应对象
 */
public class HttpResponseBody {

	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {

		private String ip;

		private int port;

		public String getIp() {
			return ip;
		}

		public int getPort() {
			return port;
		}
	}

}
