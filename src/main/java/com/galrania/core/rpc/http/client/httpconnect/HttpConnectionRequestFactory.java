/*
 * Turns a URI, an HTTP method and an entity into a ready-to-send request. The factory first builds
 * an HttpURLConnection and configures it: proxy, timeouts, redirect policy, output flag, method, a
 * session cookie and the entity's headers. It then picks a request class from the method and, for
 * POST and PUT, from the runtime type of the body. The chosen request only has to connect, write
 * its body and wrap the response. The proxy and timeout settings are plain fields read on every
 * call, so changing them affects later requests only.
 */
package com.galrania.core.rpc.http.client.httpconnect;

import android.os.Build;
import android.util.Log;

import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.rpc.http.client.ClientHttpRequest;
import com.galrania.core.rpc.http.client.ClientHttpRequestFactory;
import com.galrania.core.rpc.http.protocol.ExtMediaType;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpHeaders;
import com.galrania.core.rpc.http.protocol.HttpMethod;
import com.galrania.core.rpc.http.protocol.MediaType;
import com.galrania.core.util.Assert;
import com.galrania.core.util.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpConnectionRequestFactory implements
        ClientHttpRequestFactory {
	
	/**
	 * Decided once, when the class loads: true only on platform API levels below 8. It is read by
	 * shouldAllowConnectionReuse to drop the Keep-Alive connection header on those versions.
	 */
	private static final Boolean olderThanFroyo = Build.VERSION.SDK_INT < 8;
    
    /**
     * 代理。
     */
    private Proxy proxy;

    /**
     * 连接访问超时时间。
     */
    private int connectTimeout = 30000;

    /**
     * 链接读取超时时间。
     */
    private int readTimeout = 30000;

    /**
     * 构造函数。
     */
    public HttpConnectionRequestFactory() {
    }

    /**
     * 设置代理。
     * @param proxy 代理服务器。
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * 设置链接连接超时时间。
     * @param connectTimeout 连接超时时间
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 链接读取超时时间。
     * @param readTimeout 读超时时间
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * The entity is required even for GET, because its headers are read here. prepareConnection
     * runs before the type checks, so a method that HttpURLConnection rejects, such as an unknown
     * name, fails there with a ProtocolException before reaching the last branch.
     */
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod,HttpEntity entity)throws IOException 
    {
        HttpURLConnection connection = this.openConnection(uri.toURL(), this.proxy);
        this.prepareConnection(connection, httpMethod.name(),entity.getHeaders());
        ClientHttpRequest simpleHttpRequest;
        //判断多种请求方式
        if (HttpMethod.GET.name().equals(httpMethod.name())) {
    		   MediaType contentType = entity.getHeaders().getContentType();
    		   // Only a GET whose declared content type equals the smart-download protobuf type
    		   // gets the download request; a GET with no content type gets the plain request.
    		   if(contentType!=null && contentType.equals(ExtMediaType.SMART_DOWNLOAD_PROTOBUF)){    		   	
    		   	simpleHttpRequest=new SmartFileDownloadRequest(connection);
    		   }else{
    	   	simpleHttpRequest=new SimpleGetHttpRequest(connection);
    		   }
           }else if(HttpMethod.POST.name().equals(httpMethod.name())||HttpMethod.PUT.name().equals(httpMethod.name())){ 
        	   // POST and PUT must carry a body. The checks run in a fixed order (String, File,
        	   // byte[], JsonObject, HashMap), and the first match wins.
        	   Assert.notNull(entity.getBody());
        	   if(entity.getBody() instanceof String){
        	   	simpleHttpRequest=new SimpleTextHttpRequest(connection,entity);
        	   }else if(entity.getBody() instanceof File){
        		   simpleHttpRequest=new SmartFileUploadRequest(connection,entity);
        	   }else if(entity.getBody() instanceof byte[]){
               	simpleHttpRequest=new SimpleStreamHttpRequest(connection,entity);
               }else if(entity.getBody() instanceof JsonObject){
               	simpleHttpRequest=new SimpleJsonHttpRequest(connection,entity);
               }else if(entity.getBody() instanceof HashMap){
            	   simpleHttpRequest=new SimpleFormHttpRequest(connection,entity);
               }else{
               	 Log.d("simpleHttpRequestFactory.createRequest","你请求的实体对象暂时不支持");
            		 throw new EntityBodyNoSupportException("你请求的请求实体格式暂时不被支持!");
               }
           }else if(HttpMethod.DELETE.name().equals(httpMethod.name())){
            	// DELETE reuses the bodiless GET request; prepareConnection has already set the
            	// DELETE method and turned off output and redirects.
            	simpleHttpRequest=new SimpleGetHttpRequest(connection);
           }else{
        	 // Methods such as HEAD or OPTIONS reach here. Note that this branch throws the entity
        	 // exception type, not MethodNoSupportException.
        	 Log.d("simpleHttpRequestFactory.createRequest","你请求的方法暂时不支持");
        	 throw new EntityBodyNoSupportException("你请求的方法暂时不支持!");
           }
        return simpleHttpRequest;
    }

    /**
     * Runs the same open-and-prepare steps as createRequest, but returns the bare connection and
     * lets the caller do the sending.
     */
    protected HttpURLConnection getHttpURLConnection(URI uri, HttpMethod httpMethod, HttpEntity entity) throws MalformedURLException, IOException
    {
        HttpURLConnection connection = this.openConnection(uri.toURL(), this.proxy);
        this.prepareConnection(connection, httpMethod.name(),entity.getHeaders());
        return  connection;
    }

    protected HttpURLConnection openConnection(URL url, Proxy proxy)throws IOException 
    {
        // A null proxy means a direct connection. The assertion rejects URLs whose scheme does not
        // yield an HttpURLConnection, for example file: URLs.
        URLConnection urlConnection = proxy != null ? url.openConnection(proxy) : url.openConnection();
        Assert.isInstanceOf(HttpURLConnection.class, urlConnection);
        return (HttpURLConnection) urlConnection;
     }

    /**
     * 准备Connection。链接前设置的信息在此方法中做处理，例如设置超时时间等。
     *
     * @param connection Connection Object
     * @param httpMethod http方法
     * @param headers Headers
     * @throws IOException IO异常。
     */
    protected void prepareConnection(HttpURLConnection connection, String httpMethod, HttpHeaders headers)
                throws IOException 
    {
        // The check is >= 0, so 0 is still applied.
        if (this.connectTimeout >= 0)
        {
            connection.setConnectTimeout(this.connectTimeout);
        }

        if (this.readTimeout >= 0)
        {
            connection.setReadTimeout(this.readTimeout);
        }

        connection.setDoInput(true);
        
        // Only GET follows redirects automatically. POST, PUT and DELETE stop at a 3xx and return
        // it as the response.
        if ("GET".equals(httpMethod))
        {
            connection.setInstanceFollowRedirects(true);
        }
        else
        {
            connection.setInstanceFollowRedirects(false);
        }
        
		// Output is enabled exactly for the methods whose request classes write a body. The GET
		// and DELETE requests never open an output stream.
		if ("PUT".equals(httpMethod) || "POST".equals(httpMethod))
		{
		    connection.setDoOutput(true);
		}
		else {
		    connection.setDoOutput(false);
		}
		connection.setRequestMethod(httpMethod);
		// Headers must be added here, before any request class calls connect(), because
		// HttpURLConnection refuses new request properties once it is connected.
		appendRequestHead(connection, headers);

    }
    private void appendRequestHead(HttpURLConnection connection, HttpHeaders headers)
    {
    	// The context cookie string is attached only when the token value is non-null and not
    	// blank; for example, a token of "  " adds no Cookie header.
    	if(RpcClientContext.getInstance().taplinkToken.getValue()!=null
    			&&RpcClientContext.getInstance().taplinkToken.getValue().trim().length()>0){
    		connection.addRequestProperty("Cookie", RpcClientContext.getInstance().getCookies());
    	}
		// addRequestProperty appends rather than replaces. A header holding two values produces
		// two entries, and a Cookie header in the entity is added next to the context cookie.
		for (Map.Entry<String, List<String>> entry : headers.entrySet())
        {
            String headerName = entry.getKey();
            for (String headerValue : entry.getValue())
            {
            	if (shouldAllowConnectionReuse(headerName, headerValue))
            	{
	                connection.addRequestProperty(headerName, headerValue);
            	}
            }
        }
        

    }
    private boolean shouldAllowConnectionReuse(String headerName, String headerValue) {
    	// Returns false only when all three hold: the platform is old, the name is exactly
    	// "Connection", and the value is exactly "Keep-Alive". For example, "connection:
    	// Keep-Alive" or any header on API 8 and above is kept.
    	return !olderThanFroyo||
		!headerName.equals("Connection")||
		!headerValue.equals("Keep-Alive");
    }

	
}
