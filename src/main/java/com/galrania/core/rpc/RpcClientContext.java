/*
 * Process-wide holder of session cookies for RPC calls, created lazily through getInstance.
 * setCookies parses one name=value pair into the PHPSESSID token cookie and records it by name.
 * getCookies renders the token, or a named entry, back as name=value. Parse failures are logged
 * and leave earlier state in place.
 */
package com.galrania.core.rpc;

import android.util.Log;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

/**
 * RPC客户端环境变量，用以设置标识信息，如token信息
 * 
 * 
 */
public class RpcClientContext {

    /** 单例对象 */
    private static RpcClientContext instance;

    /**
     * Its name stays PHPSESSID; only its value changes through setCookies.
     */
    public HttpCookie taplinkToken;

    private Map<String,HttpCookie> cookies = new HashMap<String,HttpCookie>();
    /**
     * private constructor
     */
    private RpcClientContext() {
        taplinkToken = new HttpCookie("PHPSESSID", "");
    }

    /**
     * 获取单例对象
     * 
     * @return
     */
    public static RpcClientContext getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (RpcClientContext.class) {
                if (instance == null) {
                    instance = new RpcClientContext();
                }
            }
            return instance;
        }
    }

    /**
     * 设置cookie，格式为 name=value
     * 
     * @param cookiesStr
     */
    public void setCookies(String cookiesStr) {
        try {
            parse(cookiesStr);
        } catch (Exception e) {
            Log.d("parse",e.getMessage());
        }
    }

    private void parse(String cookiesStr){
        String[] kv = cookiesStr.split("=");
        // Input without '=' has no second part and throws here, before anything changes; for
        // "a=b=c" only "b" is kept.
        taplinkToken.setValue(kv[1]);
        // Every name maps to this same token object, so each new value also shows through names
        // stored earlier.
        cookies.put(kv[0], taplinkToken);
    }
    /**
     * getter
     * 
     * @return
     */
    public String getCookies() {
        StringBuffer result = new StringBuffer();
        result.append(taplinkToken.getName()).append("=").append(taplinkToken.getValue());
        return result.toString();
    }

    public String getCookies(String name) {
        StringBuffer result = new StringBuffer();
        // The name must have been stored by setCookies first; otherwise the lookup yields null and
        // getValue throws.
        result.append(name).append("=").append(cookies.get(name).getValue());
        return result.toString();
    }
}
