/*
 * Sends HTTP requests and folds each response or failure into a Result. Every convenience method
 * builds an HttpEntity with a fixed Content-Type header and funnels into the four-argument
 * exchange. That method gets a request from the factory picked by SimpleHttpRequestFactory, runs
 * it, reads the body and closes the response. Success statuses become 0, other HTTP statuses keep
 * their code with an error message, and any exception becomes AppSignal.SERVER_ERROR.
 */
package com.galrania.core.rpc.http;

import com.galrania.core.AppContextMessage;
import com.galrania.core.AppSignal;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.client.ClientHttpRequest;
import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleHttpRequestFactory;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpHeaders;
import com.galrania.core.rpc.http.protocol.HttpMethod;
import com.galrania.core.rpc.http.protocol.HttpStatus;
import com.galrania.core.util.LinkedMultiValueMap;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.MultiValueMap;
import com.galrania.core.util.json.JsonObject;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

/**
 * HttpTemplate提供一些端便捷使用方法
 * 
 * 
 */
public class HttpTemplate extends AbstractHttpTemplete {

	/**
	 * 
	 * @param url
	 * @param httpMethod
	 * @param httpEntity
	 * @param listener
	 *            数据传输listener
	 * @return
	 */
	public Result exchange(String url, HttpMethod httpMethod, HttpEntity httpEntity, DataTransferListener listener) {
		// The Result is returned on every path, filled from the response or, if anything in the
		// try block throws, from the exception handler.
		Result result = new Result();
		// Declared outside the try so the finally block can close it even when reading the body
		// fails.
		ClientHttpResponse response = null;
		try {
			// A new factory is built on each call, so the HttpURLConnection-or-HttpComponents
			// choice is made again every time; a malformed url makes new URI throw, which ends as
			// SERVER_ERROR.
			SimpleHttpRequestFactory requestFactory = new SimpleHttpRequestFactory();
			ClientHttpRequest clientRequest = requestFactory.getRequestFactory().createRequest(new URI(url), httpMethod, httpEntity);
			// The listener may be null, as every overload except download and upload passes null.
			clientRequest.setListener(listener);
			
			LogUtil.d("http", url);
			response = clientRequest.execute();
			result.status = response.getStatusCode().value();
			// Only 200, 204 and 206 count as success. For example a 404 keeps status 404, gets the
			// fixed message and still carries the body so the caller can read the server's error
			// text, while a 206 maps to status 0.
			if (response.getStatusCode() != HttpStatus.OK && response.getStatusCode() != HttpStatus.NO_CONTENT && response.getStatusCode() != HttpStatus.PARTIAL_CONTENT) {
				result.status = response.getStatusCode().value();
				result.message = "服务器异常,请联系管理员";
				result.object = response.getBody();
			}else{
				// 0 is the success marker and replaces the HTTP code stored above.
				result.status = 0;
				result.object = response.getBody();
			}
			LogUtil.d("http", String.valueOf(result.status));
			if (result.object != null) {
				LogUtil.d("http", String.valueOf(result.object));
			}
		} catch (Exception e) {
			// Any exception lands here, including non-IO ones; object stays null and the message
			// is looked up for this signal.
			result.status = AppSignal.SERVER_ERROR;
			result.message = AppContextMessage.getMessage(result.status);
			LogUtil.d("http", result.message);
			e.printStackTrace();
		} finally {
			// close runs after getBody has already copied the body into memory, so the returned
			// object stays usable.
			if(response != null)response.close();
		}
		return result;
	}
	
	public Result exchange(String url, HttpMethod httpMethod, HttpEntity httpEntity){
		return exchange(url, httpMethod, httpEntity, null);
	}
	
	public Result exchange(String url, HttpMethod httpMethod){
		return exchange(url, httpMethod, new HttpEntity(), null);
	}
	
	public Result exchange(String url){
		return exchange(url, HttpMethod.GET, new HttpEntity(), null);
	}
	
	public Result postForJson(String url, JsonObject jsonObject){
		HttpHeaders hhs = new HttpHeaders();
		hhs.add("Content-Type", "application/json");
		return exchange(url, HttpMethod.POST, new HttpEntity(jsonObject,hhs));
	}
	
	public Result postForGogoByte(String url, byte[] bytes){
		HttpHeaders hhs = new HttpHeaders();
		hhs.add("Content-Type", "application/vnd.google.protobuf");
		return exchange(url, HttpMethod.POST, new HttpEntity(bytes,hhs));
	}
	
	/**
	 * The listener is passed through to the request so it receives planned and current sizes
	 * during the transfer.
	 */
	public Result download(String url, DataTransferListener listener){
		MultiValueMap<String, String> header = new LinkedMultiValueMap<String, String>();
		header.add("Content-Type", "application/smart.download.protobuf");
		HttpEntity httpEntity = new HttpEntity(header);
		
		return exchange(url, HttpMethod.GET, httpEntity, listener);
	}
	
	public Result upload(String url, File file , DataTransferListener listener){
		MultiValueMap<String, String> header = new LinkedMultiValueMap<String, String>();
		header.add("Content-Type", "application/smart.trans.protobuf");
		// The file itself is the entity body, sent by POST with the listener receiving transfer
		// updates.
		HttpEntity httpEntity = new HttpEntity(file,header);
		
		return exchange(url, HttpMethod.POST, httpEntity, listener);
	}
	
	/**
	 * The map goes into the entity with the form-urlencoded type; turning the entries into a
	 * request body is left to the entity and the request.
	 */
	public Result postForForm(String url, HashMap<String,String> map) {
		HttpHeaders hhs = new HttpHeaders();
		hhs.add("Content-Type","application/x-www-form-urlencoded");
		return exchange(url, HttpMethod.POST, new HttpEntity(map,hhs));
	}

	

}
