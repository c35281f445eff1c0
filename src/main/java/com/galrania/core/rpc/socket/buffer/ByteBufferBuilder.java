/*
 * Hands out IndexByteBuffers for a requested limit. Limits up to 4 reuse one head buffer, and
 * limits up to 1024 reuse one body buffer, so callers share those instances. Larger limits get a
 * new buffer.
 */
package com.galrania.core.rpc.socket.buffer;

public class ByteBufferBuilder {

	public final static int HEAD_SIZE = 4;
	public final static int BODY_SIZE = 1024;

	private IndexByteBuffer head = new IndexByteBuffer(HEAD_SIZE);
	private IndexByteBuffer body = new IndexByteBuffer(BODY_SIZE);

	public IndexByteBuffer newByteBuffer(int limit) {
		IndexByteBuffer ibbf;
		if (limit <= HEAD_SIZE) {
			head.setLimit(limit);
			ibbf = head;
		} else if (limit <= BODY_SIZE) {
			body.setLimit(limit);
			ibbf = body;
		} else {
			ibbf = new IndexByteBuffer(limit);
			ibbf.setLimit(limit);
		}
		return ibbf;
	}
}
