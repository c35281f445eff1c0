/*
 * Formats each log record as one line ending in a newline.
 */
package com.galrania.core.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 日志行格式：时间 级别 内容
 */
public class GalraNiaFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		// Creating the date format on each call means no SimpleDateFormat is shared across
		// threads, since that class is not thread-safe.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(record.getMillis()));
		return time + " " + record.getLevel() + " " + formatMessage(record) + "\n";
	}
}
