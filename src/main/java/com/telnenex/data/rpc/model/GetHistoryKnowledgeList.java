/*
 * Fetches one page of the user's reading history and merges it into the shared
 * DataCenter.historyKnowledgeList. start and size are turned into strings at construction and
 * posted as form fields by go. yes parses the reply's result array into Knowledge objects, records
 * the server's total under HISTORY_LIST, and notifies listeners.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHistoryKnowledgeList extends BaseCommand {
	private static final int DEFAULT_START = 0;
	private static final int DEFAULT_SIZE = 10;

	/**
	 * Strings because they are sent as form values as they stand; start is also the first-page
	 * test in yes.
	 */
	private String start;
	private String size;

	public GetHistoryKnowledgeList() {
		this(DEFAULT_START);
	}

	public GetHistoryKnowledgeList(long start) {
		this(start, DEFAULT_SIZE);
	}

	public GetHistoryKnowledgeList(long start, int size) {
		this.start = start + "";
		this.size = size + "";
	}

	@Override
	public String getRequestUrl() {
		return "http://app.example/index.php?r=personal/readList";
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
		LogUtil.d("ceibs.info", "GetFavoriteKnowledgeList.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(request, param);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "GetHistoryKnowledgeList.yes()");
		try {
			 // Only start "0" clears the list. A call with start 10 keeps the first ten entries
			 // and adds the new ones after them.
			 if ("0".equals(start)) {
	               DataCenter.historyKnowledgeList.clear();
	            }
			JSONObject json = new JSONObject(result.object.toString());
			JSONArray jsonArray = json.getJSONArray("result");
            // No count is stored for an empty page, so the previous total stays as it was.
            if (jsonArray.length() > 0) {
            	DataCenter.putSize("HISTORY_LIST", json.getInt("count"));
            }
            
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Knowledge knowledge = JsonUtil.jsonToObject(o.toString(),
						Knowledge.class);
				DataCenter.historyKnowledgeList.add(knowledge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent whether or not parsing succeeded, since every exception is caught and printed
		// above.
		DataCenter.getInstance().callBacks(
				DataCenter.flag.GET_HISTORY_LIST_SUCCESS);

	}

}
