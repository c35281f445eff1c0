/*
 * FileHandler that writes to the given path pattern and appends to an existing file when append is
 * true.
 */
package com.galrania.core.util.log;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * 写日志文件的Handler
 */
public class GalraNiaHandler extends FileHandler {

	public GalraNiaHandler(String path, boolean append) throws IOException {
		super(path, append);
	}
}
