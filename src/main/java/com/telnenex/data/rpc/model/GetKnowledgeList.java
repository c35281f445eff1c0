/*
 * Fetches a page of knowledge items for a plan, optionally filtered by a type code, and stores
 * them in DataCenter. The constructors set planId and code, plus startTime and size where given;
 * zero values are treated as "not given" when building the form. go posts the form. yes routes the
 * parsed Knowledge objects by code: a non-empty code fills that type's list in
 * coreTypeKnowledgeListMap, while a null or empty code fills currentKnowledgeList. Both paths
 * record a per-plan total and fire callbacks.
 */
package com.telnenex.data.rpc.model;

import android.text.TextUtils;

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

public class GetKnowledgeList extends BaseCommand {
	private static final int DEFAULT_SIZE = 10;
	/**
	 * code also acts as the form's type value and as part of the stored total's key.
	 */
	private String code;
	private String planId;
	/**
	 * With the shorter constructors, startTime and size stay at their default of 0.
	 */
	private long startTime;
	private int size;
	
	public GetKnowledgeList(String planId, String code) {
		this.planId = planId;
		this.code = code;
	}

	public GetKnowledgeList(String planId, long start, String code) {
		this.planId = planId;
		this.startTime = start;
		this.code = code;
	}

	public GetKnowledgeList(String planId, long start, int size, String code) {
		this.code = code;
		this.planId = planId;
		this.startTime = start;
		this.size = size;
	}

	@Override
	public String getRequestUrl() {
		return "http://app.example/index.php?r=knowlege/myList";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("id", planId);
		// A startTime of 0 is sent as an empty start and counts as the first page in yes. A size
		// of 0 becomes 10, so new GetKnowledgeList("7", null) sends id "7", start "", size "10",
		// type "".
		if (startTime == 0) {
			paramters.put("start", "");
		} else
			paramters.put("start", startTime + "");
		if (size == 0) {
			paramters.put("size", DEFAULT_SIZE + "");
		} else
			paramters.put("size", size + "");
		if (code == null) {
			paramters.put("type", "");
		} else {
			paramters.put("type", code);
		}
		return paramters;
	}

	@Override
	public Result go(String request, HashMap<String, String> param) {
		LogUtil.d("ceibs.info", "GetKnowledgeList.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(request, param);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "GetKnowledgeList.yes()");
		if(!TextUtils.isEmpty(code)){
			try {
				// When the map has no list for this code, the reply is dropped, but the core
				// callback at the end still fires.
				if (DataCenter.coreTypeKnowledgeListMap.get(code) != null) {
					if (startTime == 0) {
						DataCenter.coreTypeKnowledgeListMap.get(code).clear();
					}
					JSONObject json = new JSONObject((String) result.object);
					JSONArray jsonArray = json.getJSONArray("result");

					// The total is keyed by plan and type: planId 7 with code A gives
					// PLAN_7_CORE_A. It is written only for a non-empty page.
					if (jsonArray.length() > 0) {
						//传入每种类型的code
						DataCenter.putSize("PLAN_"+planId+"_CORE_"+code, json.getInt("count"));
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = jsonArray.getJSONObject(i);
						Knowledge knowledge = JsonUtil.jsonToObject(o
								.toString(), Knowledge.class);
						DataCenter.coreTypeKnowledgeListMap.get(code).add(knowledge);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			try {
				if (startTime == 0) {
	               DataCenter.currentKnowledgeList.clear();
	            }
				JSONObject json = new JSONObject((String) result.object);
				JSONArray jsonArray = json.getJSONArray("result");
				
	            // code is null or empty here. With a null code and plan 7, Java string
	            // concatenation gives the key PLAN_7_CORE_null.
	            if (jsonArray.length() > 0) {
	            	DataCenter.putSize("PLAN_"+planId+"_CORE_"+code, json.getInt("count"));
	            }
	            
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					Knowledge knowledge = JsonUtil.jsonToObject(o.toString(),Knowledge.class);
					DataCenter.currentKnowledgeList.add(knowledge);
				}
			} catch (Exception e) {
				LogUtil.d("ceibs.error", "GetKnowledgeList.yes(): JSON解析出错");
				e.printStackTrace();
			}
			// The untyped path sends GET_KNOWLEDGE_LIST_SUCCESS and then also reaches
			// GET_CORE_KNOWLEDGE_SUCCESS below; the typed path sends only the latter.
			DataCenter.getInstance().callBacks(DataCenter.flag.GET_KNOWLEDGE_LIST_SUCCESS);
		}
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_CORE_KNOWLEDGE_SUCCESS);
	}
	
	@Override
	public void no(Result result) {
		// Logs, then defers to the inherited failure handling; no extra flag is fired here.
		LogUtil.d("ceibs.error", "GetKnowledgeList.no()");
		super.no(result);
	}

}
