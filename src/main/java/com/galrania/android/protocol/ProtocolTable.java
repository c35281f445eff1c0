/*
 * Maps a protocol cmd code to the payload class that carries it.
 */
package com.galrania.android.protocol;

import com.galrania.android.protocol.body.DeviceRegisterProtocol;
import com.galrania.android.protocol.body.PushMessageProtocol;

import java.util.HashMap;
import java.util.Map;

public class ProtocolTable {
	public static enum Protocol {
		P_C_RT_01(0x0001,"P_C_RT_0001"),		//注册设备到推送平台
		P_C_RE_01(0x0002,"P_C_RT_0002");
		
		public final int code;

		public final String name;

		private Protocol(int code, String name) {
			this.code = code;
			this.name = name;
		}
		
	}
	
	/**
	 * The static block fills this once: 0x0001 maps to DeviceRegisterProtocol and 0x0002 to
	 * PushMessageProtocol.
	 */
	private static Map<Integer,Class<?>> map = new HashMap<Integer, Class<?>>();

	static{
		map.put(Protocol.P_C_RT_01.code, DeviceRegisterProtocol.class);
		map.put(Protocol.P_C_RE_01.code, PushMessageProtocol.class);
		
	}
	
	/**
	 * Returns null for any code not in the map.
	 */
	public static Class<?> get(int code){
		return map.get(code);
	}
}
