package com.galrania.core.services;

/**
 * 服务提供器
 * 
 *
 */
public interface Provider {
	
	
	
}
