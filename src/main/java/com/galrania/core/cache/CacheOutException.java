/*
 * A checked exception, declared by MemCacheImpl.writeCache, whose constructors forward a cause or
 * a message to Exception.
 */
package com.galrania.core.cache;

/**
 * 
 * 类描述:缓存资源超时异常
 */
public class CacheOutException extends Exception {

    private static final long serialVersionUID = -5387567708590127315L;

    public CacheOutException() {
        super();
    }

    public CacheOutException(Exception e) {
        super(e);
    }

    public CacheOutException(String string) {
        super(string);
    }

}
