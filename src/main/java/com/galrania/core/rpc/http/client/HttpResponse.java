package com.galrania.core.rpc.http.client;

/**
 * response
 * 
 */
public interface HttpResponse {

}
