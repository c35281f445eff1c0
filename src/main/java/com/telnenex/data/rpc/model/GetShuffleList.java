/*
 * Fetches a random selection of knowledge items with a plain exchange call that sends no
 * parameters. Each response replaces DataCenter.shuffuleKnowledgeList and records the reported
 * total under "SHUFFLE_LIST". GET_SHUFFLE_LIST_SUCCESS is broadcast after every response.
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

public class GetShuffleList extends BaseCommand {

	@Override
	public String getRequestUrl() {
		return "http://elearn.example/index.php?r=knowlege/findByRand";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		return null;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("elearn.info", "GetShuffleList.go()");
		// A plain exchange with no form map, in line with the null that getRequestParamters
		// returns.
		return new HttpTemplate().exchange(url);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("elearn.info", "GetShuffleList.yes()");

		try {
			JSONObject json = new JSONObject(result.object.toString());
			JSONArray jsonArray = json.getJSONArray("result");
			if (jsonArray.length() > 0) {
				DataCenter.putSize("SHUFFLE_LIST", json.getInt("count"));
			}

			// The list is cleared only after the response has parsed into an object with a result
			// array, so an unreadable response keeps the previous list.
			DataCenter.shuffuleKnowledgeList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Knowledge knowledge = JsonUtil.jsonToObject(o.toString(),
						Knowledge.class);
				DataCenter.shuffuleKnowledgeList.add(knowledge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		DataCenter.getInstance().callBacks(
				DataCenter.flag.GET_SHUFFLE_LIST_SUCCESS);
	}

}
