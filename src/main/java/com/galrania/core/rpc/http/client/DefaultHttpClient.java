package com.galrania.core.rpc.http.client;

/**
 * http Client,目前设计是无状态的
 */
public class DefaultHttpClient implements HttpClient {

}
