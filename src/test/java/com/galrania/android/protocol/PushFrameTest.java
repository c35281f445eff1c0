/*
 * Checks the push socket frame layout: a 4-byte big-endian cmd, then a 4-byte ack, then a UTF-8
 * JSON body. One test builds a device-registration request and reads it back with ByteBuffer. The
 * other builds a server frame by hand and decodes it with ConvertUtil, including from an offset
 * inside a larger buffer.
 */
package com.galrania.android.protocol;

import static org.junit.Assert.assertEquals;

import com.galrania.android.protocol.body.DeviceRegisterProtocol;
import com.galrania.android.protocol.body.PushMessageProtocol;
import com.galrania.core.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galrania.core.SimpleApplication;

/** The socket frame of the push platform: cmd, ack and a JSON body, both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SimpleApplication.class)
public class PushFrameTest {

	@Test
	public void requestFrameHoldsCmdAckAndJsonBody() throws Exception {
		PushMessageRequest request = new PushMessageRequest();
		DeviceRegisterProtocol body = new DeviceRegisterProtocol();
		body.setAppkey("key1");
		body.setDeviceToken("token1");
		request.getRequest().setBody(body);
		// P_C_RT_01 is written as cmd 0x0001, as the first assert checks.
		request.getRequest().setCmd(ProtocolTable.Protocol.P_C_RT_01.code);
		request.setAck(7);

		byte[] frame = request.build();
		ByteBuffer buf = ByteBuffer.wrap(frame);
		assertEquals(0x0001, buf.getInt());
		assertEquals(7, buf.getInt());
		// The JSON body starts after the 8 header bytes and runs to the end of the frame.
		JSONObject json = new JSONObject(new String(frame, 8, frame.length - 8, StandardCharsets.UTF_8));
		assertEquals("key1", json.getString("appkey"));
		assertEquals("token1", json.getString("deviceToken"));
	}

	@Test
	public void serverFrameIsReadBackAsPushMessage() {
		byte[] json = "{\"pushMessageId\":\"42\"}".getBytes(StandardCharsets.UTF_8);
		byte[] frame = ByteBuffer.allocate(8 + json.length).putInt(0x0002).putInt(0).put(json).array();

		// A cmd of 0x0002 makes the body decode as a PushMessageProtocol.
		MessageResponse response = ConvertUtil.getObjectBytes(frame, 0, frame.length);
		assertEquals(0x0002, response.getCmd());
		assertEquals(0, response.getAck());
		assertEquals("42", ((PushMessageProtocol) response.getBody()).getPushMessageId());
		assertEquals(0x0002, ByteUtil.bytes2IntBE(frame));

		// the same frame further on in a buffer
		byte[] buffer = ByteBuffer.allocate(3 + frame.length).put(new byte[3]).put(frame).array();
		response = ConvertUtil.getObjectBytes(buffer, 3, frame.length);
		assertEquals(0x0002, response.getCmd());
		assertEquals("42", ((PushMessageProtocol) response.getBody()).getPushMessageId());
	}
}
