/*
 * Value type for one Content-Encoding token, compared case-insensitively because the token is
 * lowercased at construction.
 */
package com.galrania.core.rpc.http.protocol;

import java.util.Locale;

/**
 * 内容编码（Content-Encoding），如gzip
 */
public class ContentCodingType {

	public static final ContentCodingType GZIP = new ContentCodingType("gzip");

	private final String coding;

	public ContentCodingType(String coding) {
		// Locale.ENGLISH keeps "GZIP" equal to GZIP under locales with special case rules; a null
		// coding throws NullPointerException.
		this.coding = coding.toLowerCase(Locale.ENGLISH);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ContentCodingType && coding.equals(((ContentCodingType) other).coding);
	}

	@Override
	public int hashCode() {
		return coding.hashCode();
	}

	@Override
	public String toString() {
		return coding;
	}
}
