/*
 * Sends a POST or PUT body built from a HashMap as an application/x-www-form-urlencoded string.
 * doExecute() encodes the map with writeForm, logs the result, and writes its UTF-8 bytes to the
 * connection's output stream. That stream is gzip-wrapped only if a subclass makes
 * shouldCompress() return true. The response is then wrapped around the same connection.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import android.util.Log;

import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.util.Assert;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.CharsetUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

public class SimpleFormHttpRequest extends AbstractHttpRequest {
	private HttpURLConnection connection;
	  private HttpEntity entity;
	 
	  SimpleFormHttpRequest(HttpURLConnection connection,HttpEntity entity) {
	    this.connection = connection;
	    Assert.isInstanceOf(HashMap.class, entity.getBody());
	    this.entity=entity;
	  }
	 
	  protected ClientHttpResponse doExecute() throws IOException {
	    OutputStream os ;
	    // Keys and values must be Strings; the map is cast without checking its element types.
	    String formStr=writeForm((HashMap<String, String>)entity.getBody());
	    Log.d("http",formStr);
	    if (shouldCompress()) {
	      os= new GZIPOutputStream(connection.getOutputStream());
	    
	  } else{
	      // getOutputStream() opens the connection on its own, so no separate connect() call is
	      // needed here.
	      os= connection.getOutputStream();
	  }
	  byte[] bytes=ByteUtil.stringToByte(formStr, CharsetUtil.UTF_8);
	  os.write(bytes);
	    os.flush();
	    // close() is needed, not only flush(): a GZIPOutputStream writes its trailer on close, and
	    // the body is then complete.
	    os.close();
	    return new SimpleClientHttpResponse(connection);
	  }
	  /**
	   * Each name and value is URL-encoded as UTF-8, and pairs are joined with '&'; a null value
	   * yields the bare name. For example, {"a":"x y","b":null} gives "a=x+y&b", with the pair
	   * order following HashMap iteration, not insertion.
	   */
	  private String writeForm(HashMap<String,String> form) {
		   Charset charset = CharsetUtil.UTF_8;
		    StringBuilder builder = new StringBuilder();
		    Iterator<String> nameIterator = form.keySet().iterator();
		    while(nameIterator.hasNext()){
		    	String name=nameIterator.next();
		    try {
				builder.append(URLEncoder.encode(name, charset.name()));
				   if (form.get(name) != null) {
				        builder.append('=');
				        builder.append(URLEncoder.encode(form.get(name), charset.name()));
				      }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
		    if (nameIterator.hasNext()) {
		          builder.append('&');
		        }
		    }
		    return builder.toString();
		  
		  }
	  /**
	   * Indicates whether the request body should be gzipped.
	   * <p>The default implementation returns {@code false}. Can be overridden by subclasses.
	   */
	  protected boolean shouldCompress() {
	    return false;
	  }

	
}
