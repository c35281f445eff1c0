/*
 * Mutable holder for one outgoing request: cmd selects the protocol, ack identifies the request,
 * and body carries the payload. ConvertUtil.getBytesObject serialises cmd, ack and body, but it
 * keeps format out of the bytes.
 */
package com.galrania.android.protocol;

/**
 * 请求消息体
 */
public class MessageRequest {
    /*
     * 协议号，请求类型
	 */
    private int cmd;
    /*
     * 计数器，本次请求的唯一标识
	 */
    private int ack;

    private byte format;// 保留
    /**
     * 请求体,依据不同的协议,内容有所不同
     */
    private Body body;


    public int getAck() {
        return ack;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }


    public byte getFormat() {
        return format;
    }


    public void setFormat(byte format) {
        this.format = format;
    }


}
