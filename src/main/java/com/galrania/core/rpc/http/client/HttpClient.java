package com.galrania.core.rpc.http.client;

/**
 * httpclient
 * 
 * 
 */
public interface HttpClient {

}
