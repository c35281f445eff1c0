/*
 * Fetches one page of the user's own questions and answers and merges it into
 * DataCenter.quesansList. The int start and size are turned into strings for the form, which go
 * posts. yes clears the list for the first page, records the server's total under MyQuesansList,
 * appends the parsed Quesans objects, and notifies listeners.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Quesans;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyQuesansList extends BaseCommand {
	private static final int DEFAULT_START = 0;
	private static final int DEFAULT_SIZE = 10;
	
	/**
	 * Strings because they are form values; yes also compares start with "0".
	 */
	private String start;
	private String size;

	
	public GetMyQuesansList(){
		this(DEFAULT_START);
	}
	
	public GetMyQuesansList(int start){
		this(start, DEFAULT_SIZE);
	}
	
	public GetMyQuesansList(int start, int size){
		this.start = start + "";
		this.size = size + "";
		
	}
	@Override
	public String getRequestUrl() {
		return "http://app.example/index.php?r=personal/myQA";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("start", start);
		paramters.put("size", size);
		return paramters;
	}

	@Override
	public Result go(String request, HashMap<String, String> param) {
		LogUtil.d("ceibs.info","GetQuesansList.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(request, param);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info","GetMyQuesansList.yes()");
		try {
			// Start 0 rebuilds the list. A call with start 10 and size 10 appends items eleven to
			// twenty after the first ten.
			if ("0".equals(start)) {
	               DataCenter.quesansList.clear();
	        }
			JSONObject json = new JSONObject((String) result.object);
			JSONArray jsonArray = json.getJSONArray("result");

            // The total is stored only for a non-empty page, so an empty page leaves the previous
            // value in place.
            if (jsonArray.length() > 0) {
            	DataCenter.putSize("MyQuesansList", json.getInt("count"));
            }
            
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Quesans quesans = JsonUtil.jsonToObject(o.toString(),Quesans.class);
				DataCenter.quesansList.add(quesans);
			}
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetMyQuesansList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		// Sent after a parse failure too, since the catch only logs and prints the stack trace.
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_QUESTION_ANSWER_SUCCESS);
	}

}
