/*
 * Colours text by matching regexes and covering each match with a foreground colour span.
 */
package com.galrania.core.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * 文本中匹配regexes[i]的部分着色为colors[i]
	 */
	public static SpannableString getColoredText(String text, String[] regexes, int[] colors) {
		SpannableString ss = new SpannableString(text);
		// colors must have at least as many entries as regexes, because it is indexed with the
		// same i.
		for (int i = 0; i < regexes.length; i++) {
			Matcher m = Pattern.compile(regexes[i]).matcher(text);
			while (m.find()) {
				// Zero-length matches, such as those from "a*", are skipped because
				// SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have zero length and setSpan would throw.
				if (m.end() > m.start()) {
					ss.setSpan(new ForegroundColorSpan(colors[i]), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ss;
	}
}
