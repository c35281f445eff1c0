/*
 * Fetches one page of messages and builds up DataCenter.messageList from it. start is kept as the
 * caller's string, and size defaults to 10. Both are posted as form fields by go. yes clears the
 * list for the first page, appends each parsed Message in reply order, and notifies listeners.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMessageList  extends BaseCommand{
	private static final int DEFAULT_PAGE_SIZE = 10;
	/**
	 * Passed to the server unchanged; only the exact text "0" counts as the first page in yes.
	 */
	private String start;//起始
	private int size;//每一页大小
	
	public GetMessageList(){
		// The no-argument form asks for the first page of 10 messages.
		this("0");
	}
	
	public GetMessageList(String start){
		this(start,DEFAULT_PAGE_SIZE);
	}

	public GetMessageList(String start, int size){
		this.start=start;
		this.size = size;
	}

	@Override
	public String getRequestUrl() {
		return "http://app.example/index.php?r=message/list";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String,String> paramters = new HashMap<String,String>();
		paramters.put("start", start);
		paramters.put("size", size+"");
		return paramters;
	}

	@Override
	public Result go(String request, HashMap<String, String> param) {
		LogUtil.d("ceibs.info","GetMessageList.go()");

		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(request, param);

	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info","GetMessageList.yes()");
		try {
			// With start "0" the list is rebuilt. With start "10" the new messages are appended
			// after the existing ones. No total count is recorded for this list.
			if ("0".equals(start)) {
	               DataCenter.messageList.clear();
	          }
			JSONObject jo= new JSONObject(result.object.toString());
			JSONArray ja=jo.getJSONArray("result");
			for(int i=0;i<ja.length();i++){
				JSONObject messageJson=ja.getJSONObject(i);
				Message message = JsonUtil.jsonToObject(messageJson.toString(), Message.class);
				SomeUtil.outputFields(message, "消息列表返回的message");
				DataCenter.messageList.add(message);
			}
			
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetMessageList.yes(): JSON解析出错");
			e.printStackTrace();
		}	
		// Fires even if parsing failed partway, leaving whatever was appended so far.
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_MESSAGE_LIST_SUCCESS);
	}

}
