package com.galrania.core.rpc.http;

/**
 * 抽象处理类
 * 
 * 
 * 
 */
public abstract class AbstractHttpTemplete {

}
