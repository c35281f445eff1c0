/*
 * Opens TCP connections, caches them by host and port, and runs one background receive loop per
 * connection. createConnection reuses a connected channel or calls connection. connection
 * configures and connects a Socket, wraps it in a SocketChannel and submits a
 * MessageReceiveHandler to the shared pool. Each loop reads length-prefixed frames and passes each
 * body to the SocketClientHandler; on I/O errors it closes the channel and reports to that
 * handler. The single instance registers with ResourceManager, and releaseResource closes every
 * connected channel.
 */
package com.galrania.core.rpc.socket;

import android.annotation.SuppressLint;

import com.galrania.core.Resource;
import com.galrania.core.ResourceManager;
import com.galrania.core.rpc.socket.buffer.ByteBufferBuilder;
import com.galrania.core.rpc.socket.buffer.IndexByteBuffer;
import com.galrania.core.rpc.socket.channel.Channel;
import com.galrania.core.rpc.socket.channel.ChannelContext;
import com.galrania.core.rpc.socket.channel.SocketChannel;
import com.galrania.core.util.ByteUtil;
import com.galrania.core.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketConnectionFactory implements Resource{
	
	private static SocketConnectionFactory instance ;
	
	private static final int CORE_POOL_SIZE = 4;

	private static final int MAXIMUM_POOL_SIZE = 32;

	private static final int KEEP_ALIVE = 4;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1); 
 
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
	

	/**
	 * With capacity 10, the pool adds threads beyond the 4 core ones only once the queue is full,
	 * and rejects work when 32 threads run and the queue is full. Each receive loop keeps its
	 * thread until its channel disconnects.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = 
		new LinkedBlockingQueue<Runnable>(10);

	public static final Executor THREAD_POOL_EXECUTOR
		= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
	        TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
	
	@SuppressLint("UseSparseArrays")
	private Map<String,Channel> channels = new HashMap<String,Channel>();
	
	private SocketConnectionFactory(){
		
	}
	
	/**
	 * Double-checked creation, so the instance is built and registered with ResourceManager once.
	 */
	public static SocketConnectionFactory getInstance(){
		if(instance!=null){
			return instance; 
		}else{
			synchronized(SocketConnectionFactory.class){
				if(instance==null){
					instance = new SocketConnectionFactory();
					ResourceManager.getInstance().addResource(instance);
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * The key joins host and port, e.g. host "h" and port 9000 give "h9000". A cached channel that
	 * is still connected is returned with its original handler, and the handler argument is
	 * ignored. Connect failures propagate as exceptions.
	 */
	public synchronized Channel createConnection(final SocketConfigContext scc,final SocketClientHandler handler) throws Exception {
		String key = new StringBuilder(String.valueOf(scc.getHost())).append(scc.getPort()).toString();
		Channel c = null;
		if(channels.containsKey(key)&&channels.get(key).isConnected()){
			c = channels.get(key);
		}else{
			c = connection(scc.getHost(), scc.getPort(), handler);
			if(c!=null){
				channels.put(key, c);
			}
		}
		return c;
	}
	
	
	private Channel connection(String host,int port,SocketClientHandler handler) throws Exception {
		Socket socket = new Socket();
		socket.setKeepAlive(true);
		// Ranks bandwidth highest, latency next and connection time lowest.
		socket.setPerformancePreferences(0, 1, 2);
		socket.setReceiveBufferSize(128*1024*1024);
		socket.setSendBufferSize(128*1024*1024);
		// SO_TIMEOUT bounds each blocking read on the socket's input stream.
		socket.setSoTimeout(SocketConfigContext.SOCKET_WRITE_TIME_OUT);
		socket.setTcpNoDelay(true);
		SocketAddress sock = new InetSocketAddress(host, port);
		SocketChannel sc = null;
		try {
			socket.connect(sock,SocketConfigContext.SOCKET_CONNECT_TIME_OUT);
			sc = new SocketChannel(socket,handler);
			THREAD_POOL_EXECUTOR.execute(new MessageReceiveHandler(sc, handler));
			return sc;
		} catch (Exception exception) {
			socket.close();
			throw exception;
		}
	}
	
	@Override
	public void releaseResource() {
		// Closes only channels still connected, then empties the cache so later calls open new
		// connections.
		for(Channel channle:channels.values()){
			if(channle.isConnected()){
				try {
					channle.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		channels.clear();
	}
	
	@Override
	public void clear() {
		
	}
	
	private class MessageReceiveHandler implements Runnable{  
		
		private ByteBufferBuilder builder = new ByteBufferBuilder(); 
		
		private IndexByteBuffer heads ;
		
		private IndexByteBuffer bodys ;
		
		private SocketChannel channel; 
		
		private SocketClientHandler handler;
		
		public MessageReceiveHandler(SocketChannel channel,SocketClientHandler handler){
			this.channel = channel;
			this.handler = handler;
			heads = builder.newByteBuffer(ByteBufferBuilder.HEAD_SIZE);
			bodys = builder.newByteBuffer(ByteBufferBuilder.BODY_SIZE);
		}
		
		@Override
		public void run() {
			// Polls available() with 200 ms sleeps, so the loop does not block in read while no
			// data is waiting.
			while(channel!=null&&channel.isConnected()){
				try {
					InputStream in = channel.socket.getInputStream();
					if(in.available()>0){
						LogUtil.d("socketTemplate", "-----------message is received----------");
						// The head may arrive in pieces; while it is incomplete, the loop sleeps
						// and retries and keeps the bytes already read.
						if(!heads.finished()){
							heads.read(in);
						}
						if(!heads.finished()){
							Thread.sleep(200);
							continue;
						}
						// The head holds the body length as a big-endian int, e.g. bytes 00 00 01
						// 00 give 256.
						int readSize = ByteUtil.bytes2IntBE(heads.buffer());
						if(bodys.length()==0){
							bodys = builder.newByteBuffer(readSize);
						}
						if(bodys!=null){
							bodys.read(in);
							if(bodys.finished()){
								// Copies only limit() bytes, so the handler gets an array exactly
								// as long as the message.
								byte[] bytes = new byte[bodys.limit()];
								for(int i = 0 ; i < bodys.limit();i++){
									bytes[i] = bodys.buffer()[i];
								}
								handler.messageReceived(bytes);
								// Clears both buffers so the next frame starts with a fresh head.
								reset();
								continue;
							}
						}
					}
					Thread.sleep(200);
				} catch (IOException e) { 
					exceptionCaught(new ChannelContext(channel, true),e);
				} catch (InterruptedException e) {
					exceptionCaught(new ChannelContext(channel, true),e);
				}catch (Exception e) {
					LogUtil.d("socket", "message receive has exception" + e.getClass().getName());
					e.printStackTrace();
				}
			}
			// Once the loop ends, the handler is told with a SocketChannelClosedException.
			exceptionCaught(new ChannelContext(channel, true),new SocketChannelClosedException() );
		}
		
		private void reset(){
			bodys.clear();
			heads.clear();
		}
		
		/**
		 * Drops partly read data, closes the channel and then notifies the handler.
		 */
		private void exceptionCaught(ChannelContext ctx, Exception e) {
			reset();
			LogUtil.d("socket", "socket has exception");
			try {
				channel.close();
				LogUtil.d("socket", "socket is close");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			handler.exceptionCaught(ctx, e);
		}
		
		
	}
}
