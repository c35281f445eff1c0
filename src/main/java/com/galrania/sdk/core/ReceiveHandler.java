/*
 * Android handler that receives decoded push frames on its looper and passes each message body to
 * every registered ImResponse, starting with a PushMessageReceive. Frames whose ack is above zero
 * reach no responder.
 */
package com.galrania.sdk.core;

import android.os.Handler;
import android.os.Message;

import com.galrania.android.protocol.MessageResponse;
import com.galrania.android.protocol.PushMessageResponse;
import com.galrania.core.rpc.Result;
import com.galrania.sdk.push.rpc.PushMessageReceive;

import java.util.ArrayList;
import java.util.List;

public  class ReceiveHandler extends Handler {
	public List<ImResponse> responseList;
	
	public ReceiveHandler(){
		responseList=new ArrayList<ImResponse>();
		responseList.add(new PushMessageReceive());
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a PushMessageResponse; anything else throws ClassCastException.
		PushMessageResponse response=(PushMessageResponse) msg.obj;
		MessageResponse message=response.getMessage();
		for(ImResponse cmd:responseList){
			if(message.getAck()>0)
				break;
			// Each responder gets its own Result holding the same body object.
			Result r=new Result();
			r.object=message.getBody();
			cmd.yes(r);
		}
	}
	
}
