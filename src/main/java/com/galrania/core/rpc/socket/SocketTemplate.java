/*
 * Client facade that connects through SocketConnectionFactory, writes request bytes and passes
 * responses to its listeners. It passes itself to the factory as the SocketClientHandler, so
 * received bytes go through convert and then to every listener. One of those listeners is its
 * DefaultSocketMessageListener, which matches replies to SocketCommands.
 * sendMessage(SocketCommand) registers the command before writing, so the request carries its ack,
 * and unregisters it if the write fails.
 */
package com.galrania.core.rpc.socket;

import android.content.Context;
import android.os.Handler;

import com.galrania.core.AppContextMessage;
import com.galrania.core.AppSignal;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.SocketCommand;
import com.galrania.core.rpc.socket.channel.Channel;
import com.galrania.core.rpc.socket.channel.ChannelContext;
import com.galrania.core.services.DSManager;
import com.galrania.core.util.Assert;
import com.galrania.core.util.LogUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class SocketTemplate extends SocketClientHandler implements SocketService {

	protected SocketConfigContext scontext ;
	
	/**
	 * Keyed by simple class name, so it holds at most one listener per class.
	 */
	private ConcurrentHashMap<String,SocketMessageListener> listeners = new ConcurrentHashMap<String,SocketMessageListener>(10);
	
	private DefaultSocketMessageListener defaultSocketMessageListener = null;
	
	private Channel channel;
	
	/**
	 * The default listener's handler is bound to the main looper.
	 */
	public SocketTemplate(SocketConfigContext scontext,Context context) {
		Assert.notNull(scontext);
		Assert.notNull(context);
		this.scontext = scontext;
		addListen((defaultSocketMessageListener = new DefaultSocketMessageListener(context)));
	}
	 
	/**
	 * Must run on a looper thread; handler receives the responses without a positive ack.
	 */
	public SocketTemplate(SocketConfigContext scontext,Handler handler) {
		this.scontext = scontext;
		 addListen((defaultSocketMessageListener = new DefaultSocketMessageListener(handler)));
	}
	
	
	public boolean isConnected(){
		if(channel!=null&&channel.isConnected()){
			return true;
		}
		return false;
		
	}
	
	/**
	 * Hook for subclasses; returning false makes createConnection report SOCKET_CONNECT_FAILURE
	 * without connecting.
	 */
	protected boolean connectBefore(){
		return true;
	}
	
	@Override
	public Result createConnection() {
		Result result = new Result();
		if(!DSManager.getDeviceService().isNetworkAvailable()){
			// network not available
			result.status = AppSignal.NO_NETWORK;
			result.message = AppContextMessage.getMessage(result.status);
			return result;
		}
		if(channel==null||!channel.isConnected()){
			try {
				if(!connectBefore()){
					
					result.status = AppSignal.SOCKET_CONNECT_FAILURE;
					result.message = AppContextMessage.getMessage(result.status);
					return result;
				}
				channel = SocketConnectionFactory.getInstance().createConnection(scontext,this);
				result.status = 0;
			} catch (Exception e) {
				result.status = AppSignal.SOCKET_CONNECT_FAILURE;
				result.message = AppContextMessage.getMessage(result.status);
				LogUtil.d("socketTemplate", e.getMessage());
			}
		}
		return result;
	}

	/**
	 * addCmd must run first because it sets the ack that request.build writes. A failed send
	 * unregisters the command and cancels its timeout.
	 */
	public Result sendMessage(SocketCommand command){
		Result result = null;
		if(defaultSocketMessageListener.exist(command)){
			result = new Result();
			result.status = AppSignal.COMMAND_IS_RUNNING;
		}else{
			defaultSocketMessageListener.addCmd(command);
			result = sendMessage(command.getRequest());
			if(result.status!=0){
				defaultSocketMessageListener.removeCmd(command);
			}
		}
		return result;
	}

	/**
	 * Writes one zero byte over the existing connection without reconnecting; it returns silently
	 * when there is no network.
	 */
	public void sendMessage(){ 
		if(!DSManager.getDeviceService().isNetworkAvailable()){
			return ;
		}
		if(channel==null||!channel.isConnected()){
			exceptionCaught(new ChannelContext(channel, true),new SocketChannelClosedException() );
			return;
		}
		try {
			channel.write(new byte[1]);
		} catch (Exception e) {
			LogUtil.d("socketTemplate", e.getMessage());
		}
	}
	
	/**
	 * Connects on demand before writing; write failures report SOCKET_CONNECT_FAILURE.
	 */
	public Result sendMessage(IMessageRequest request){
		Result result = new Result();
		if(!DSManager.getDeviceService().isNetworkAvailable()){
			result.status = AppSignal.NO_NETWORK;
			result.message = AppContextMessage.getMessage(result.status);
			return result;
		}
		if(channel==null||!channel.isConnected()){
			try {
				createConnection();
				LogUtil.d("socket", new StringBuilder(String.valueOf(scontext.getPort())).append("connect is success").toString());
			} catch (Exception e) {
				result.status = AppSignal.SOCKET_CONNECT_FAILURE;
				result.message = AppContextMessage.getMessage(result.status);
				LogUtil.d("socketTemplate", e.getMessage());
				return result;
			}
		}
		try {
			channel.write(request.build());
		} catch (Exception ex) {
			result.status = AppSignal.SOCKET_CONNECT_FAILURE;
			result.message = AppContextMessage.getMessage(result.status);
			LogUtil.d("socketTemplate", ex.getMessage());
		}
		return result;
	}
	
	/**
	 * Runs on the receive loop's pool thread, which is why listeners hand results to a Handler.
	 */
	@Override
	public void messageReceived(byte[] response) {
		callListen(convert(response));
	}
	
	/**
	 * Returns null here; subclasses override this to parse the frame body.
	 */
	protected IMessageResponse convert(byte[] response){
		return null;
	}
	
	@Override
	public void exceptionCaught(ChannelContext ctx, Exception e) {
		LogUtil.d("socketTemplate", e.toString());
	}
	
	
	/**
	 * Also removes the default listener and drops the channel reference without closing it; the
	 * factory's releaseResource closes channels.
	 */
	public void releaseResource(){
		listeners.clear();
		channel = null;
	}
	

	/**
	 * A second listener of the same class is ignored.
	 */
	public void addListen(SocketMessageListener listener){
		if(!listeners.containsKey(listener.getClass().getSimpleName())){
			listeners.put(listener.getClass().getSimpleName(), listener);
		}
	}
	
	public void removeListen(SocketMessageListener listen){
		listeners.remove(listen.getClass().getSimpleName());
	}
	
	private void callListen(IMessageResponse response){
		Collection<SocketMessageListener> values = listeners.values();
		for(SocketMessageListener messageListen:values){
			messageListen.handlerMessage(response);
		}
	}

	@Override
	public void clear() {
		
	}
	
}
