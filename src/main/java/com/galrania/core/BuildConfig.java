package com.galrania.core;

public final class BuildConfig
{
	public static final boolean DEBUG = true;
	public static final boolean ERROR = true;
}
