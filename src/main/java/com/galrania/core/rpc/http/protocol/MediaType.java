/*
 * Parsed media type holding a lowercase type and subtype plus a parameter map kept in header
 * order. parseMediaType splits the value on ';', checks the type/subtype part and collects
 * name=value parameters. Equality compares all three parts, so the same type with different
 * parameters is unequal.
 */
package com.galrania.core.rpc.http.protocol;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 媒体类型，如 text/html; charset=UTF-8
 */
public class MediaType {

	/**
	 * Package-visible, so ExtMediaType reads these fields directly.
	 */
	final String type;

	final String subtype;

	private final Map<String, String> parameters;

	MediaType(String type, String subtype, Map<String, String> parameters) {
		this.type = type;
		this.subtype = subtype;
		this.parameters = parameters;
	}

	/**
	 * 解析Content-Type头的值
	 */
	public static MediaType parseMediaType(String mediaType) {
		String[] parts = mediaType.split(";");
		String fullType = parts[0].trim().toLowerCase(Locale.ENGLISH);
		int slash = fullType.indexOf('/');
		// Rejects a value with no slash, a leading slash or a trailing slash, such as "text",
		// "/html" or "text/".
		if (slash <= 0 || slash == fullType.length() - 1) {
			throw new IllegalArgumentException("Invalid media type: " + mediaType);
		}
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (int i = 1; i < parts.length; i++) {
			String parameter = parts[i].trim();
			int eq = parameter.indexOf('=');
			// Parameters with no '=' or with an empty name are skipped without error.
			if (eq > 0) {
				String value = parameter.substring(eq + 1).trim();
				// Strips one pair of surrounding quotes, so charset="UTF-8" gives UTF-8; a single
				// lone quote is left as it is.
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				// Names are lowercased but values keep their case, so CHARSET=utf-8 is stored as
				// charset with the value utf-8.
				parameters.put(parameter.substring(0, eq).trim().toLowerCase(Locale.ENGLISH), value);
			}
		}
		return new MediaType(fullType.substring(0, slash), fullType.substring(slash + 1), parameters);
	}

	/**
	 * charset参数，没有则为null
	 */
	public Charset getCharSet() {
		String charset = parameters.get("charset");
		// An unknown charset name makes Charset.forName throw.
		return charset != null ? Charset.forName(charset) : null;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MediaType)) {
			return false;
		}
		MediaType o = (MediaType) other;
		return type.equals(o.type) && subtype.equals(o.subtype) && parameters.equals(o.parameters);
	}

	@Override
	public int hashCode() {
		return (type.hashCode() * 31 + subtype.hashCode()) * 31 + parameters.hashCode();
	}
}
