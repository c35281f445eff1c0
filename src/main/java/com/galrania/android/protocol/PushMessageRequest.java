/*
 * Adapts MessageRequest to the socket layer's IMessageRequest. Callers fill the wrapped request
 * through getRequest, and build logs its body and then serialises it with
 * ConvertUtil.getBytesObject.
 */
package com.galrania.android.protocol;

import com.galrania.core.rpc.socket.IMessageRequest;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

public class PushMessageRequest implements IMessageRequest {
    private MessageRequest request;

    public PushMessageRequest() {
        request = new MessageRequest();
    }


    @Override
    public byte[] build() {
        LogUtil.d("socket send", "push-----" + request.getBody());
        return ConvertUtil.getBytesObject(request);
    }

    @Override
    public int getAck() {
        return Integer.valueOf(request.getAck());
    }


    @Override
    public void setAck(int ack) {
        request.setAck(ack);
    }


    public MessageRequest getRequest() {
        return request;
    }


    @Override
    public String toString() {
        // Yields only the body's JSON, not cmd or ack.
        return JsonUtil.objectToJsonStr(request.getBody());
    }


}
