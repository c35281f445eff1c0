/*
 * A checked exception with no state of its own; its four constructors pass an optional detail
 * message and cause straight to Exception.
 */
package com.galrania.core.cache;

/**
 * 
 * 类描述:缓存资源不存在异常
 */
public class CacheNoExistException extends Exception {

    private static final long serialVersionUID = -6391215802815009L;

    public CacheNoExistException() {
        super();
    }

    public CacheNoExistException(String detailMessage) {
        super(detailMessage);
    }

    public CacheNoExistException(Throwable throwable) {
        super(throwable);
    }

    public CacheNoExistException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
