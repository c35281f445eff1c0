/*
 * Fetches one message by ent and id and inserts it at the front of the shared
 * DataCenter.messageList. getRequestParamters builds the form map with ent and id. go posts that
 * map to a fixed timer/GetMessageById address, while getRequestUrl returns null. yes parses the
 * single result object and notifies listeners.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Message;
import com.telnenex.data.rpc.base.BaseCommand;
import com.telnenex.util.SomeUtil;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetMessageById extends BaseCommand {
	private String id;
	private String ent;
	
	public GetMessageById(String ent, String id){
		this.ent=ent;
		this.id=id;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String,String> param=new HashMap<String,String>();
		param.put("ent", ent);
		param.put("id", id);
		return param;
	}

	@Override
	public Result go(String request, HashMap<String, String> param) {
		LogUtil.d("ceibs.info","GetMessageById.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		// The request argument is not used; the address is fixed here.
		return httpTemplate.postForForm("http://app.example/index.php?r="+"timer/GetMessageById", param);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info","GetMessageById.yes()");
		try {
			JSONObject jo= new JSONObject(result.object.toString());
			JSONObject messageJson=jo.getJSONObject("result");
			Message message = JsonUtil.jsonToObject(messageJson.toString(), Message.class);
			SomeUtil.outputFields(message, "消息列表返回的message");
			// Index 0 puts the fetched message ahead of those already listed. Nothing checks
			// whether the same message is already present.
			DataCenter.messageList.add(0, message);
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetMessageById.yes(): JSON解析出错");
			e.printStackTrace();
		}	
		// Sent after a parse failure as well, since the catch only logs.
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_MESSAGE_BY_ID_SUCCESS);
	}

}
