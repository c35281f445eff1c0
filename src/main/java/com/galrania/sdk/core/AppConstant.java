package com.galrania.sdk.core;

public class AppConstant {
	public static boolean isLogin;
	public static String galraniaWeb = "http://203.0.113.10:8080/pusher/";
	public static String webDiskRoot = "http://203.0.113.10:8080/pusher/";

	public static String imHost;
	public static int imPort ;

	public static String pushHost = null;
	/**
	 * These stay null and -1 until assigned, so readers must handle both values.
	 */
	public static int pushPort = -1;
	
	public static String appname ;
	public static String appkey ;
			
}
