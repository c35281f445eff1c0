package com.galrania.core.manager;

import android.content.Context;

/**
 * 初始化上下文
 * 	
 * 1、用以统一处理程序部分功能的初始化，可独立于activity部分代码。
 *     
 * 2、请务必注意，此类的方法处理的内容都是统一处理，除非必要的信息不要加入到此类的方法当中，否则会影响所有的模块部分。
 * 
 *
 */
public interface InitializeContext {

	/**
	 * 初始化函数
	 * @param context
	 */
	public void initialize(Context context);
}
