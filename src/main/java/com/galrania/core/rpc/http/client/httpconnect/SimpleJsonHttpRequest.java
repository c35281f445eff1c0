/*
 * Sends a JsonObject body as JSON text. doExecute() first sets a default content type, then
 * connects. It then serializes the body with JsonUtil, logs the full string, and writes its UTF-8
 * bytes, gzip-wrapped only if a subclass makes shouldCompress() return true. The response is read
 * from the same connection.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.SimpleClientHttpResponse;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.util.Assert;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.CharsetUtil;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonObject;
import com.galrania.core.util.json.JsonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public class SimpleJsonHttpRequest extends AbstractHttpRequest {
  private HttpURLConnection connection;
  private HttpEntity entity;
 
  SimpleJsonHttpRequest(HttpURLConnection connection,HttpEntity entity) {
    this.connection = connection;
    Assert.isInstanceOf(JsonObject.class, entity.getBody());
    this.entity=entity;
  }
  private void setHttpRequestHead() {
		// The check looks at the entity's headers, which the factory has already copied onto the
		// connection, so a caller-supplied Content-type is not doubled.
		if(!entity.getHeaders().containsKey("Content-type")){
  		  connection.addRequestProperty("Content-type", "application/json;charset=UTF-8");
  	  }
  		
  	}
  protected ClientHttpResponse doExecute() throws IOException {
    OutputStream os ;
    setHttpRequestHead();
    // Connecting comes after the header step, because request properties cannot be added to a
    // connected HttpURLConnection.
    connection.connect();
    String jsonStr=JsonUtil.objectToJsonStr(entity.getBody());
    LogUtil.d("SimpleJsonHttpRequest", "jsonStr:"+jsonStr);
    if (shouldCompress()) {
      os= new GZIPOutputStream(connection.getOutputStream());
    
  } else{
      os= connection.getOutputStream();
  }
  byte[] bytes=ByteUtil.stringToByte(jsonStr, CharsetUtil.UTF_8);
  os.write(bytes);
    os.flush();
    // Closing ends the body and, when gzip is used, writes the gzip trailer before the response is
    // read.
    os.close();
    return new SimpleClientHttpResponse(connection);
  }

  /**
   * Indicates whether the request body should be gzipped.
   * <p>The default implementation returns {@code false}. Can be overridden by subclasses.
   */
  protected boolean shouldCompress() {
    return false;
  }
}
