/*
 * Declares a single callback that receives a string key and an untyped data object.
 */
package com.telnenex.data;

public interface UpdateNotice {
    public void callback(String key, Object data);
}
