/*
 * Payload for registering a device, holding an app key and a device token, with value equality
 * over both fields. equals treats a null field as equal only to null, and hashCode hashes a null
 * field as 0. So two objects that are equal by equals always share a hash code.
 */
package com.galrania.android.protocol.body;

import com.galrania.android.protocol.Body;

/**
 * 注册到推送平台请求对象
 */
public class DeviceRegisterProtocol implements Body {

    private String appkey;   // app key

    private String deviceToken; // device token

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: with both fields null, result goes from 1 to 31 to 961.
        result = prime * result + ((appkey == null) ? 0 : appkey.hashCode());
        result = prime * result + ((deviceToken == null) ? 0 : deviceToken.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof also accepts subclass instances.
        if (!(obj instanceof DeviceRegisterProtocol))
            return false;
        DeviceRegisterProtocol other = (DeviceRegisterProtocol) obj;
        if (appkey == null) {
            if (other.appkey != null)
                return false;
        } else if (!appkey.equals(other.appkey))
            return false;
        if (deviceToken == null) {
            if (other.deviceToken != null)
                return false;
        } else if (!deviceToken.equals(other.deviceToken))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "DeviceRegisterProtocol [appkey=" + appkey + ", deviceToken="
                + deviceToken + "]";
    }

}
