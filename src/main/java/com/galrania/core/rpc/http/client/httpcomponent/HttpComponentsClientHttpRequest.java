package com.galrania.core.rpc.http.client.httpcomponent;

import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.rpc.http.client.ClientHttpResponse;
import com.galrania.core.rpc.http.client.httpconnect.AbstractHttpRequest;
import com.galrania.core.rpc.http.client.httpconnect.EntityBodyNoSupportException;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpMethod;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.CharsetUtil;
import com.galrania.core.util.json.JsonObject;
import com.galrania.core.util.json.JsonUtil;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Adapts an Apache HttpClient request: the body is serialized once and headers copied before
 * execution.
 */
final class HttpComponentsClientHttpRequest extends AbstractHttpRequest {

	private final HttpClient httpClient;

	private final HttpUriRequest httpRequest;

	private final HttpContext httpContext;

	private final HttpEntity httpEntity;

	public HttpComponentsClientHttpRequest(HttpClient client,
			HttpUriRequest request, HttpContext context, HttpEntity httpEntity) {
		this.httpClient = client;
		this.httpRequest = request;
		this.httpContext = context;
		this.httpEntity = httpEntity;
	}

	public HttpMethod getMethod() {
		return HttpMethod.valueOf(httpRequest.getMethod());
	}

	public URI getURI() {
		return httpRequest.getURI();
	}

	@Override
	protected ClientHttpResponse doExecute() throws IOException {

		byte[] outputByteArray = convertTobyteArray(httpEntity);

		// -1 means unset, so the serialized size is filled in; a 12-byte JSON body gives 12. An
		// explicit length is kept as given.
		if (httpEntity.getHeaders().getContentLength() == -1) {
			httpEntity.getHeaders().setContentLength(outputByteArray.length);
		}

		// The Cookie header is sent only for a non-blank token; a whitespace-only token counts as
		// absent.
		if (RpcClientContext.getInstance().taplinkToken.getValue() != null
				&& RpcClientContext.getInstance().taplinkToken.getValue()
						.trim().length() > 0) {
			httpRequest.addHeader("Cookie", RpcClientContext.getInstance()
					.getCookies());
		}

		for (Map.Entry<String, List<String>> entry : httpEntity.getHeaders()
				.entrySet()) {
			String headerName = entry.getKey();
			// These two are skipped because HttpClient derives them from the entity and rejects a
			// request that already carries them.
			if (!headerName.equalsIgnoreCase("Content-Length")
					&& !headerName.equalsIgnoreCase("Transfer-Encoding")) {
				for (String headerValue : entry.getValue()) {
					httpRequest.addHeader(headerName, headerValue);
				}
			}
		}

		// Methods without an entity, such as GET, send no body even though the bytes were
		// computed.
		if (httpRequest instanceof HttpEntityEnclosingRequest) {

			HttpEntityEnclosingRequest entityEnclosingReq = (HttpEntityEnclosingRequest) httpRequest;

			org.apache.http.HttpEntity requestEntity = new ByteArrayEntity(
					outputByteArray);

			entityEnclosingReq.setEntity(requestEntity);

		}

		HttpResponse httpResponse = httpClient.execute(httpRequest,
				httpContext);

		return new HttpComponentsClientHttpResponse(httpResponse);
	}

	/**
	 * 把Entity 对象转换为byte[]
	 */
	private byte[] convertTobyteArray(HttpEntity httpEntity) {
		byte[] byteArray;

		// JsonObject and String become UTF-8 bytes and byte[] is passed through as is. null
		// becomes an empty array, giving Content-Length 0. Any other type throws
		// EntityBodyNoSupportException.
		if (httpEntity.getBody() instanceof JsonObject) {
			String jsonStr = JsonUtil.objectToJsonStr(httpEntity.getBody());
			byteArray = ByteUtil.stringToByte(jsonStr,
					CharsetUtil.UTF_8);
		} else if (httpEntity.getBody() instanceof byte[]) {
			byteArray = (byte[]) httpEntity.getBody();
		} else if (httpEntity.getBody() instanceof String) {
			byteArray = ByteUtil.stringToByte(httpEntity.getBody().toString(),
					CharsetUtil.UTF_8);
		} else if (httpEntity.getBody() == null) {
			byteArray = new byte[0];
		} else {
			throw new EntityBodyNoSupportException("请求的实体不能被支持");
		}

		return byteArray;
	}

}
