package com.galrania.android.protocol;

/**
 *	所有响应消息体必须实现此接口.
 */
public interface ResponseBody extends Body {

}
