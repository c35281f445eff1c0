/*
 * Mutable holder for one incoming message. ConvertUtil.getObjectBytes fills it from the frame's
 * cmd, ack and JSON body, and PushMessageResponse wraps it. That parser never sets format, so
 * format stays 0.
 */
package com.galrania.android.protocol;

public class MessageResponse {
    /**
     * 请求唯一标识
     */
    private int ack;
    /**
     * 协议号
     */
    private int cmd;
    /**
     * 保留
     */
    private byte format;
    /**
     * 响应消息体
     */
    private Body body;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte format) {
        this.format = format;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all four fields. A null body prints nothing after body=;
        // otherwise the body's own toString is used.
        StringBuffer sb = new StringBuffer();
        sb.append("MessageResponse");
        sb.append(" [");
        sb.append("ack=");
        sb.append(this.ack);
        sb.append(", ");
        sb.append("cmd=");
        sb.append(this.cmd);
        sb.append(", ");
        sb.append("format=");
        sb.append(this.format);
        sb.append(", ");
        sb.append("body=");
        if (this.body == null) {
            sb.append("");
        } else {
            sb.append(this.body.toString());
        }
        return sb.toString();
    }
}
