/*
 * Tracks outgoing socket commands by acknowledgement number and completes each one on a looper
 * thread. addCmd stamps a new number on a SocketCommand's request, stores the command and, if it
 * has a timeout, schedules a CmdTask on the shared Timer. handlerMessage sends replies with a
 * positive ack through internalHandler to procRemoteMessage, which cancels the timer task and
 * calls yes or no. A timeout instead posts a LocalMessage that calls no with RPC_TIMEOUT, and
 * replies with ack zero or below go to the caller's handler.
 */
package com.galrania.core.rpc.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.galrania.core.AppSignal;
import com.galrania.core.Resource;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.command.Command;
import com.galrania.core.rpc.command.SocketCommand;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultSocketMessageListener implements SocketMessageListener,Resource{
	
	//internal handler
	private Handler internalHandler;
	//send message handler 
	private Handler handler;
	
	/**
	 * Static, so one counter is shared by every instance; it starts at 1 and is pre-incremented,
	 * so the first command gets ack 2 and the next gets 3.
	 */
	private static int ACK = 1; 
	
	/**
	 * Pending commands keyed by ack; an entry leaves on reply, timeout, removeCmd or
	 * releaseResource.
	 */
	private SparseArray<Command> sparseArray = new SparseArray<Command>();
	
	/**
	 * Timeout tasks keyed by the same ack as the command, so a reply can cancel its command's
	 * timer.
	 */
	private SparseArray<CmdTask> tasks  = new SparseArray<CmdTask>();
	
	/**
	 * One Timer thread runs every CmdTask; once releaseResource cancels it, any later schedule
	 * call throws IllegalStateException.
	 */
	private Timer timer = new Timer();
	
	
	/**
	 * initialize(null) binds the internal Handler to the calling thread's Looper, so this must run
	 * on a looper thread; handler receives the responses whose ack is not positive.
	 */
	protected DefaultSocketMessageListener(Handler handler){
		initialize(null);
		this.handler = handler;
	}
	
	/**
	 * handler stays null here, so responses without a positive ack are only logged.
	 */
	protected DefaultSocketMessageListener(Context context){
		initialize(context);
	}
	
	public void initialize(Context context){
		if(context!=null){
			
			// Binding to the application's main looper makes every yes/no callback run on the UI
			// thread, whichever thread constructs this.
			internalHandler = new InternalHandler(context.getApplicationContext()
					.getMainLooper()){
				public void handleMessage(Message msg) {
					// Anything that is not a response is a LocalMessage posted by a timed-out
					// CmdTask.
					if(msg.obj instanceof IMessageResponse){
						procRemoteMessage(msg);
					}else{
						procLocalErrorMessage(msg);
					}
				}
			};
		}else{
			// The no-argument Handler binds to the Looper of the thread running this constructor.
			internalHandler = new InternalHandler(){
				public void handleMessage(Message msg) {
					if(msg.obj instanceof IMessageResponse){
						procRemoteMessage(msg);
					}else{
						procLocalErrorMessage(msg);
					}
				}
			};
		}
	}
	
	/**
	 * SparseArray.indexOfValue compares by identity, so only the same command object counts as
	 * present.
	 */
	public synchronized boolean exist(Command cmd){
		return sparseArray.indexOfValue(cmd)>=0;
	}
	
	/**
	 * Runs on the handler's thread; lm.reuslt carries the RPC_TIMEOUT status set by CmdTask.
	 */
	private void procLocalErrorMessage(Message message){
		LocalMessage lm = (LocalMessage)message.obj;
		lm.command.no(lm.reuslt);
	}
	
	/**
	 * Synchronized because the Timer thread also edits both arrays. Example: a reply with ack 5
	 * and error code 3 cancels task 5, then calls no with status 3 and the response as object. If
	 * the command is gone, for example after a timeout, the reply is dropped.
	 */
	private synchronized void procRemoteMessage(Message message){
		IMessageResponse response = (IMessageResponse)message.obj;
		int ack = response.getAck();
		if(tasks.get(ack)!=null){
			tasks.get(ack).cancel();
			tasks.remove(ack);
		}
		Command c = sparseArray.get(ack);
		Result result = null;
		if(c!=null){
			result = new Result();
			if(response.getErrorCode()!=0){
				result.status = response.getErrorCode();
				result.object = response;
				c.no(result);
			}else{
				result.status = 0;
				result.object = response;
				c.yes(result);
			}
			removeCmd(ack);
		}
	}
	
	/**
	 * Moves the response onto the internal handler's thread, where handleMessage picks
	 * procRemoteMessage.
	 */
	private void backtoUiThread(Object response){
		if(internalHandler==null){
			throw new MessageDispatchException("please register your MessageEventDispatch in ui thread.");
		}
		Message message = internalHandler.obtainMessage();
		message.obj = response;
		internalHandler.sendMessage(message);
	}

	@Override
	public void handlerMessage(IMessageResponse response) {
		// A positive ack marks a reply to a command registered by addCmd; other responses are
		// passed through to the external handler.
		if(response.getAck()>0){
			backtoUiThread(response);
		}else{
			if(handler!=null){
				Message message = handler.obtainMessage();
				message.obj = response;
				handler.sendMessage(message);
			}else{
				Log.e("MessageEventDispatch", "Warning:please first register your handler!!!");
			}
		}
	}
	
	
	/**
	 * A repeated command is only warned about and is stored again under a new ack. The timeout is
	 * converted to milliseconds: 5 seconds becomes 5000 ms. Returns the ack just issued.
	 */
	public synchronized int addCmd(Command cmd){
		if(sparseArray.indexOfValue(cmd)>=0){
			Log.e("MessageEventDispatch", "Warning:the command has been registed,please check your programme!!!");
		}
		if(cmd instanceof SocketCommand){
			((SocketCommand)cmd).getRequest().setAck(++ACK);
			sparseArray.append(((SocketCommand)cmd).getRequest().getAck(), cmd);
			
		}else{
			// Other command types still use up a number but are not stored, so no reply can be
			// matched to them.
			++ACK;
		}
		if(cmd.getTimeOutSecond()>0){
			CmdTask task = new CmdTask(cmd);
			timer.schedule(task, cmd.getTimeOutSecond()*1000);
			tasks.append(ACK, task);
		}
		return ACK;
	}
	
	/**
	 * Leaves the timeout task alone; procRemoteMessage cancels it before calling this.
	 */
	public synchronized void removeCmd(int ack){
		sparseArray.remove(ack);
	}
	
	/**
	 * Finds the command's ack by identity, cancels its timeout task, then drops it. Used after a
	 * timeout and when a send fails.
	 */
	public synchronized void removeCmd(Command cmd){
		int cmdkey = sparseArray.indexOfValue(cmd);
		if(cmdkey>=0){
			int ack = sparseArray.keyAt(cmdkey);
			if(tasks.get(ack)!=null){
				tasks.get(ack).cancel();
				tasks.remove(ack);
			}
			sparseArray.removeAt(cmdkey);
		}
	}
	
	/**
	 * Same hand-off as backtoUiThread, but for timeout results created locally.
	 */
	private void safeSend(LocalMessage lmessage){
		if(internalHandler==null){
			throw new MessageDispatchException("please register your MessageEventDispatch in ui thread.");
		}
		Message message = internalHandler.obtainMessage();
		message.obj = lmessage;
		internalHandler.sendMessage(message);
	}

	/**
	 * Returns the last number issued, not the next one.
	 */
	public int getACK(){
		return ACK;
	}
	
	
	private static class InternalHandler extends Handler{
		public InternalHandler(Looper looper) {
			super(looper);
		}

		public InternalHandler() {
			super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Carries a command and its timeout Result from the Timer thread to the handler's thread.
	 */
	private class LocalMessage{
		
		private Command command;
		private Result reuslt;
		
		public void setCommand(Command command) {
			this.command = command;
		}

		public void setReuslt(Result reuslt) {
			this.reuslt = reuslt;
		}
		
	}
	
	/**
	 * Runs on the Timer thread, so it posts the result to the handler instead of calling the
	 * command directly. It then removes the command so a late reply finds nothing.
	 */
	private class CmdTask extends TimerTask {
		
		private Command command;
		
		private CmdTask(Command command){
			this.command = command;
		}
		@Override
		public void run() {
			Result result = new Result();
			// request timed out
			result.status = AppSignal.RPC_TIMEOUT;
			result.message = "";
			Message m = Message.obtain();
			m.obj = command;
			LocalMessage lm = new LocalMessage();
			lm.setCommand(command);
			lm.setReuslt(result);
			safeSend(lm);
			removeCmd(command);
		}
		
	}

	@Override
	public void clear() {
		
	}


	/**
	 * Pending commands dropped here never receive yes or no.
	 */
	@Override
	public synchronized void releaseResource() {
		timer.cancel();
		timer.purge();
		tasks.clear();
		sparseArray.clear();
	} 
	
	
}
