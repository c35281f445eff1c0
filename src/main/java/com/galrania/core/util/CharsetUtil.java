/*
 * Holds one shared UTF-8 Charset, so callers skip the lookup by name.
 */
package com.galrania.core.util;

import java.nio.charset.Charset;

public class CharsetUtil {

	public static final Charset UTF_8 = Charset.forName("UTF-8");
}
