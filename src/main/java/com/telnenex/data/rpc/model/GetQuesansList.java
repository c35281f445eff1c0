/*
 * Requests a page of answered questions with a form POST and collects them in
 * DataCenter.quesansList, storing the server's total under the size key "QuesansList". The first
 * page (start 0) replaces the list, and later pages append to it. GET_QUESTION_ANSWER_SUCCESS is
 * broadcast after every response, including one that failed to parse.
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

public class GetQuesansList extends BaseCommand {

	private static final int DEFAULT_START = 0;
	private static final int DEFAULT_SIZE = 10;

	/**
	 * Held as strings so they go straight into the form map; yes parses start back to an int for
	 * its first-page test, which always succeeds because the string comes from an int.
	 */
	private String start, size;

	public GetQuesansList() {
		this(DEFAULT_START);
	}

	public GetQuesansList(int start) {
		this(start, DEFAULT_SIZE);
	}

	public GetQuesansList(int start, int size) {
		this.start = start + "";
		this.size = size + "";
	}

	@Override
	public String getRequestUrl() {
		return "http://elearn.example/index.php?r=knowlege/findHasAnswerList";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("start", start);
		paramters.put("size", size);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("elearn.info", "GetQuesansList.go()");
		return new HttpTemplate().postForForm(url, paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("elearn.info", "GetQuesansList.yes()");

		try {
			if (DEFAULT_START == Integer.parseInt(start)) {
				DataCenter.quesansList.clear();
			}

			JSONObject json = new JSONObject((String) result.object);
			JSONArray jsonArray = json.getJSONArray("result");
			// The total is stored only for a non-empty page, so an empty page leaves the
			// previously stored count in place.
			if (jsonArray.length() > 0) {
				DataCenter.putSize("QuesansList", json.getInt("count"));
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Quesans quesans = JsonUtil.jsonToObject(o.toString(),
						Quesans.class);
				DataCenter.quesansList.add(quesans);
			}
		} catch (Exception e) {
			// Parsing stops at the first bad element or missing field, keeping the questions added
			// so far, and the success flag below is still broadcast.
			LogUtil.d("elearn.error", "GetQuesansList.yes(): JSON解析出错");
			e.printStackTrace();
		}

		DataCenter.getInstance().callBacks(
				DataCenter.flag.GET_QUESTION_ANSWER_SUCCESS);
	}

}
