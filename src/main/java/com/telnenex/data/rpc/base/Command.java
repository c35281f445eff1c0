/*
 * Declares the steps BaseCommand drives: build the URL and parameters, go online or stay offline,
 * run postGo after fetching, then pass the result to yes or no.
 */
package com.telnenex.data.rpc.base;

import com.galrania.core.rpc.Result;

import java.util.HashMap;

public interface Command {
	/**
	 * 得到URL地址
	 */
	String getRequestUrl();
	/**
	 * 得到输入的参数
	 */
	HashMap<String, String> getRequestParamters();
	/**
	 * 实现访问网络
	 */
	Result go(String url, HashMap<String, String> paramters);

	/**
	 * 返回响应数据
	 */
	void yes(Result result);
	
	/**
	 * 没网络时实现一些自定义操作
	 */
	Result stay();
	
	/**
	 * 从网络获取数据后进行的操作
	 */
	void postGo(Result result);
	
	/**
	 * 网络错误解决办法
	 */
	void no(Result result);
	
	
}
