/*
 * Loads a single knowledge item by id with a GET request and publishes it as
 * DataCenter.currentKnowledge. The constructor reads the stored session id and sets it as a
 * PHPSESSID cookie on the shared RpcClientContext instance before any request is made. go builds
 * its own URL from the id. yes and no report success or failure through DataCenter callbacks.
 */
package com.telnenex.data.rpc.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKnowledgeById extends BaseCommand {

	private String knowledge_id;
	
	public GetKnowledgeById(Context context,String id) {
		this.knowledge_id = id;
		// The cookie goes onto a singleton, so it remains set after this command finishes.
		SharedPreferences sp = context.getSharedPreferences("ceibs_login_info", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "");
		RpcClientContext.getInstance().setCookies("PHPSESSID=" + session_id);
	}
	
	@Override
	public String getRequestUrl() {
		// Null because go ignores its request argument and builds the address from knowledge_id
		// itself.
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		return null;
	}

	@Override
	public Result go(String request, HashMap<String, String> param) {
		LogUtil.d("ceibs.info","GetKnowledgeById.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		String url = "http://app.example/index.php?r=knowlege/getKnowledgeById" + "&"+"id="+knowledge_id;
		return httpTemplate.exchange(url);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info","GetKnowledgeById.yes()");
		try {
			JSONObject json = new JSONObject((String) result.object);
			JSONArray jsonArray = json.getJSONArray("result");
			
			// Each element overwrites currentKnowledge, so with several results the last one wins.
			// An empty array leaves the previous value in place.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Knowledge knowledge = JsonUtil.jsonToObject(o.toString(),Knowledge.class);
				DataCenter.currentKnowledge = knowledge;
			}
		} catch (JSONException e) {
			LogUtil.d("ceibs.error", "GetKnowledgeById.yes(): JSON解析出错");
			e.printStackTrace();
		}
		
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_KNOWLEDGE_BY_ID_SUCCESS);
	}
	
	@Override
	public void no(Result result) {
		// Runs the inherited failure handling first, then fires the failure flag for listeners.
		super.no(result);
		LogUtil.d("ceibs.error","GetKnowledgeById.no()");
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_KNOWLEDGE_BY_ID_FAILED);
	}

}
