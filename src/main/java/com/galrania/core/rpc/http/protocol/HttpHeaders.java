/*
 * Multi-value map of HTTP headers backed by a TreeMap ordered with CASE_INSENSITIVE_ORDER, so
 * "content-type" and "Content-Type" reach the same entry. get, put, containsKey and entrySet read
 * and write straight through to that backing map. The typed getters parse Content-Type,
 * Content-Length and Content-Encoding again on every call. readOnlyHttpHeaders wraps the same
 * backing map instead of copying it, so the read-only view shows later changes made to the source.
 */
package com.galrania.core.rpc.http.protocol;

import com.galrania.core.util.MultiValueMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Http头信息，头名不区分大小写
 */
public class HttpHeaders extends AbstractMap<String, List<String>> implements MultiValueMap<String, String> {

	private final Map<String, List<String>> headers;

	public HttpHeaders() {
		this(new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER));
	}

	private HttpHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	/**
	 * 只读的头信息
	 */
	public static HttpHeaders readOnlyHttpHeaders(HttpHeaders headers) {
		// Only the outer map is wrapped as unmodifiable; the value lists it hands out are the
		// source's own lists.
		return new HttpHeaders(Collections.unmodifiableMap(headers.headers));
	}

	@Override
	public String getFirst(String headerName) {
		List<String> values = headers.get(headerName);
		// A name mapped to an empty list also gives null.
		return values != null && !values.isEmpty() ? values.get(0) : null;
	}

	@Override
	public void add(String headerName, String headerValue) {
		List<String> values = headers.get(headerName);
		if (values == null) {
			values = new LinkedList<String>();
			headers.put(headerName, values);
		}
		values.add(headerValue);
	}

	/**
	 * Content-Type，没有时为null
	 */
	public MediaType getContentType() {
		String value = getFirst("Content-Type");
		return value != null ? MediaType.parseMediaType(value) : null;
	}

	/**
	 * Content-Length，未知时为-1
	 */
	public long getContentLength() {
		String value = getFirst("Content-Length");
		// Only an absent header gives -1; a value that is not numeric throws
		// NumberFormatException.
		return value != null ? Long.parseLong(value.trim()) : -1;
	}

	public void setContentLength(long contentLength) {
		// Replaces any earlier values instead of appending to them.
		List<String> values = new LinkedList<String>();
		values.add(Long.toString(contentLength));
		headers.put("Content-Length", values);
	}

	public List<ContentCodingType> getContentEncoding() {
		List<ContentCodingType> result = new ArrayList<ContentCodingType>();
		List<String> values = headers.get("Content-Encoding");
		if (values != null) {
			for (String value : values) {
				// One header line may list several codings, so "gzip, deflate" gives two entries,
				// gzip then deflate, in header order.
				for (String coding : value.split(",")) {
					result.add(new ContentCodingType(coding.trim()));
				}
			}
		}
		return result;
	}

	@Override
	public List<String> get(Object key) {
		return headers.get(key);
	}

	@Override
	public boolean containsKey(Object key) {
		return headers.containsKey(key);
	}

	@Override
	public List<String> put(String key, List<String> value) {
		return headers.put(key, value);
	}

	@Override
	public Set<Entry<String, List<String>>> entrySet() {
		return headers.entrySet();
	}
}
