/*
 * Carries the push message id sent down by the push platform as a response body, and exposes it
 * only through a getter and toString.
 */
package com.galrania.android.protocol.body;

import com.galrania.android.protocol.ResponseBody;

/**
 * 推送平台下发的消息对象
 */
public class PushMessageProtocol implements ResponseBody {

    private String pushMessageId; // push message id

    public String getPushMessageId() {
        return pushMessageId;
    }

    @Override
    public String toString() {
        return "PushMessageProtocol [pushMessageId=" + pushMessageId + "]";
    }

}
