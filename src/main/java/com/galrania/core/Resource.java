package com.galrania.core;

/**
 * 资源有三种状态 new->in use->defined 第一次被使用时自动建立 使用过程中将会定义一些怎么使用，如何使用是被定义在Resource的实现中
 * 使用结束将会覆盖使用时的定义
 * 
 */
public interface Resource {

	/**
	 * 将Resource恢复到没有被使用之前的状态
	 */
	public void clear();

	/**
	 * Called for every registered resource by ResourceManager.releaseAll when the application
	 * terminates.
	 */
	public void releaseResource();
}
