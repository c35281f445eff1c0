/*
 * Converts protocol message objects to and from their wire bytes. An outgoing MessageRequest
 * becomes a 4-byte cmd, then a 4-byte ack, then the UTF-8 JSON of its body. getObjectBytes reads
 * an incoming frame with the same layout back into a MessageResponse. ProtocolTable supplies the
 * body class for a cmd code.
 */
package com.galrania.android.protocol;

import com.galrania.android.protocol.body.PushMessageProtocol;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.CharsetUtil;
import com.galrania.core.util.json.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ConvertUtil {

    public static Body get(int cmd, byte[] buffer) {
        String bodyStr = new String(buffer,CharsetUtil.UTF_8);
        return (Body) getObjectBy(bodyStr, ProtocolTable.get(cmd));
    }

    public static Body get(int cmd, byte[] buffer, int offset, int length) {
        String bodyStr = new String(buffer, offset, length, CharsetUtil.UTF_8);
        return (Body) getObjectBy(bodyStr, ProtocolTable.get(cmd));
    }

    public static byte[] toByteArray(Body body) {
        String jsonStr = getJsonStringBy(body);
        return jsonStr.getBytes(CharsetUtil.UTF_8);
    }

    private static <T> T getObjectBy(String jsonString, Class<T> clazz) {
        return null;
    }

    private static String getJsonStringBy(Object object) {
        return null;
    }

    /**
     * 请求对象转化byte数组
     */
    public static byte[] getBytesObject(MessageRequest mr) {
        // The request's format field is not written, and no length prefix is added; the frame is
        // the 8-byte header followed by the JSON.
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        try {
            ba.write(intToByteArray(mr.getCmd()));
            ba.write(intToByteArray(mr.getAck()));
            ba.write(ByteUtil.stringToByte(JsonUtil.objectToJsonStr(mr.getBody()), CharsetUtil.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[ba.size()];
        try {
            buffer = ba.toByteArray();
            ba.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    private static byte[] intToByteArray(int i) {
        byte[] bytes = new byte[4];

        // Shift binds tighter than &, so each byte is (i >> n) & 0xff, written most significant
        // first: 0x01020304 gives 01 02 03 04, and -1 gives FF FF FF FF.
        bytes[0] = (byte) (0xff & i >> 24);
        bytes[1] = (byte) (0xff & i >> 16);
        bytes[2] = (byte) (0xff & i >> 8);
        bytes[3] = (byte) (0xff & i);
        return bytes;
    }

    public static MessageResponse getObjectBytes(byte[] buffer, int offset, int length) {
        MessageResponse mr = new MessageResponse();
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        mr.setCmd(ByteUtil.bytes2IntBE(buffer, offset, 4));
        mr.setAck(ByteUtil.bytes2IntBE(buffer, offset + 4, 4));
        try {
            // length covers the 8-byte header plus the body, so a length of 20 yields a 12-byte
            // body copied from buffer[offset+8] to buffer[offset+19]. A length below 8 throws here
            // and is caught below.
            byte[] body = new byte[length - 8];
            for (int i = 8; i < length; i++) {
                body[i - 8] = buffer[offset + i];
            }
            // The body is always parsed as PushMessageProtocol, whatever the cmd.
            mr.setBody(JsonUtil.jsonToObject(ByteUtil.byteToString(body, CharsetUtil.UTF_8), PushMessageProtocol.class));
            bi.close();
        } catch (Exception e) {
            // Any failure, such as a short length or bad JSON, leaves cmd and ack set and the body
            // null.
            e.printStackTrace();
            mr.setBody(null);
        }
        return mr;
    }

}
