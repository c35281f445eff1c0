/*
 * Sends frames over a plain socket. Each write puts the body length into a 4-byte header through
 * ByteUtil, then writes the header, then the body, then flushes. The header array is a shared
 * field, so write is synchronized to stop two threads interleaving header and body bytes. On an
 * IOException the handler is told and the socket is closed.
 */
package com.galrania.core.rpc.socket.channel;

import com.galrania.core.rpc.socket.SocketClientHandler;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.LogUtil;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket通道，负责通信
 */
public class SocketChannel implements Channel {

	private byte[] heads = new byte[4];

	public Socket socket;

	public SocketClientHandler handler;

	public SocketChannel(Socket socket, SocketClientHandler handler) {
		this.socket = socket;
		this.handler = handler;
	}

	@Override
	synchronized public void write(byte[] request) {
		byte[] bodys = request;
		int length = bodys.length;
		ByteUtil.intToBytesBE(length, heads);
		try {

			socket.getOutputStream().write(heads);

			socket.getOutputStream().write(bodys, 0, bodys.length);
			socket.getOutputStream().flush();

		} catch (IOException e) {
			handler.exceptionCaught(new ChannelContext(this, true), e);

			try {
				socket.close();
				LogUtil.d("socket", "socket is close");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		ByteUtil.byte2Zero(heads);
	}

	@Override
	public void close() throws IOException {
		socket.shutdownInput();
		socket.shutdownOutput();
		socket.close();
	}

	@Override
	public boolean isConnected() {
		return socket.isConnected() && socket.isClosed() == false;
	}
}
