/*
 * Wraps a heap ByteBuffer and counts the bytes filled so far, so a frame can be read from a stream
 * over several calls until finished sees the limit reached.
 */
package com.galrania.core.rpc.socket.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class IndexByteBuffer {

	private int length = 0;

	private ByteBuffer byteBuffer;

	public IndexByteBuffer(int lenght) {
		this.byteBuffer = ByteBuffer.allocate(lenght);
	}

	public void read(InputStream inputStream) throws IOException {
		// Reads only when the stream reports at least the remaining byte count as available;
		// otherwise the call does nothing and a later call tries again.
		if (byteBuffer.limit() - length <= inputStream.available()) {
			length = length
					+ inputStream.read(byteBuffer.array(), length,
							byteBuffer.limit() - length);
		}
	}

	public void clear() {
		if (byteBuffer != null) {
			((Buffer) byteBuffer).clear();
			// A buffer that held more than BODY_SIZE bytes is dropped after clearing.
			if (length > ByteBufferBuilder.BODY_SIZE) {
				byteBuffer = null;
			}
			length = 0;
		}
	}

	public boolean finished() {
		return length == byteBuffer.limit();
	}

	public int limit() {
		return byteBuffer.limit();
	}

	public void setLimit(int limit) {
		((Buffer) byteBuffer).limit(limit);
	}

	public int length() {
		return length;
	}

	public byte[] buffer() {
		return byteBuffer.array();
	}
}
