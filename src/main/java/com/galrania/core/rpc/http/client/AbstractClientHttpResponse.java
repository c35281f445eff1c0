/*
 * Turns the raw response stream into either a byte array or a decoded String, chosen by the
 * response Content-Type. Subclasses supply the stream through getBodyInternal and release the
 * connection through closeInternal. A lazily created GZIP wrapper may also be held, and close
 * releases it before closeInternal.
 */
package com.galrania.core.rpc.http.client;

import com.galrania.core.rpc.http.protocol.ContentCodingType;
import com.galrania.core.rpc.http.protocol.ExtMediaType;
import com.galrania.core.rpc.http.protocol.MediaType;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.FileCopyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * 
 * Abstract base implementation.
 * 
 * 
 */
public abstract class AbstractClientHttpResponse implements ClientHttpResponse {

	/**
	 * 获得内容的字节输入流
	 */
	public InputStream getResponseBody() throws IOException {
		// The subclass stream is returned as is, with no gzip decoding applied here.
		InputStream body = getBodyInternal();
		if (body == null) {
			body = null;
		}
		//TODO 并未处理压缩
		return body;
	}

	@Override
	public Object getBody() throws IOException {
		Object content = null;
		// The byte-type check runs before the text-type check; a type matching neither still
		// yields raw bytes, so the result is a byte[] or a String.
		MediaType contenttype = getHeaders().getContentType();
		if(ExtMediaType.isSupportByteType(contenttype)){
			content = FileCopyUtils.copyToByteArray(getResponseBody());
		}else if(ExtMediaType.isSupportTextType(contenttype)){
			byte [] bytes = FileCopyUtils.copyToByteArray(getResponseBody());
			// Uses the charset parameter of the Content-Type when present, otherwise ByteUtil's
			// default conversion.
			content = contenttype.getCharSet() != null  ?  ByteUtil.byteToString(bytes, contenttype.getCharSet()) : ByteUtil.byteToString(bytes);
		}else{
			content = FileCopyUtils.copyToByteArray(getResponseBody());
		}
		return content;
	}
	
	/**
	 * 是否被压缩
	 * 
	 * @return
	 */
	private boolean isCompressed() {
		List<ContentCodingType> contentCodingTypes = this.getHeaders().getContentEncoding();
		for (ContentCodingType contentCodingType : contentCodingTypes) {
			if (contentCodingType.equals(ContentCodingType.GZIP)) {
				return true;
			}
		}
		return false;
	}

	private InputStream compressedBody = null;

	/**
	 * 获得未压缩内容的字节输入流
	 * 
	 * @param body
	 *            原始流
	 * @return 未压缩的流
	 * @throws IOException
	 */
	private InputStream getCompressedBody(InputStream body) throws IOException {
		// Wrapped once and cached, so repeated calls share one GZIPInputStream and close can
		// release it.
		if (compressedBody == null) {
			// 压缩的都是gip
			compressedBody = new GZIPInputStream(body);
		}
		return (compressedBody);
	}

	@Override
	public void close() {

		// The gzip wrapper is closed first and its IOException swallowed, so closeInternal still
		// runs.
		if (compressedBody != null) {
			try {
				compressedBody.close();
			} catch (IOException e) {
				// ignore
			}
		}
		closeInternal();
	}

	/**
	 * Abstract template method that returns the response body.
	 * 
	 * @return the response body
	 */
	protected abstract InputStream getBodyInternal() throws IOException;

	/**
	 * Abstract template method for closing the response.
	 */
	protected abstract void closeInternal();

}
