package com.galrania.sdk;

/**
 * Unchecked wrapper that keeps the original exception as its cause.
 */
public class LoadConfigExeption extends RuntimeException {

	private static final long serialVersionUID = -6308472988753187217L;
	
	public LoadConfigExeption(Exception ex) {
		super(ex);
	}

}
