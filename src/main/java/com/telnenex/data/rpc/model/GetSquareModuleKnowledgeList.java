/*
 * Requests one page of knowledge items for a square module and appends them to that module's list
 * in DataCenter.squareModuleKnowledgeListMap. The shorter constructors fill in a start of 0 and a
 * page size of 10. getRequestParamters turns the four fields into form fields, and go posts a form
 * to the URL it is given. yes parses the reply, stores the server's total count under a per-module
 * size key, and then notifies DataCenter listeners with the success flag.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据key,获取广场各页面知识列表
 */
public class GetSquareModuleKnowledgeList extends BaseCommand {

	private String code; 		// 广场模块代号
	private int start;			// 开始查询索引（获取分页数据）
	private int size;			// 页面请求大小（分页）
	private String order;		// 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	
	/** 每页查询的结果数目 */
	private static final int DEFAULT_PAGE_SIZE = 10;

	/**
	 * 获取广场各页面知识列表
	 * @param code code 广场模块代号	
	 * @param order 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	 */
	public GetSquareModuleKnowledgeList(String code, String order) {
		// A start of 0 marks a first page, which makes yes replace the cached list rather than
		// extend it.
		this(code, 0, order);
	}
	
	/**
	 * 获取广场各页面知识列表
	 * @param code 广场模块代号
	 * @param start 开始查询索引（获取分页数据）
	 * @param order 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	 */
	public GetSquareModuleKnowledgeList(String code, int start, String order) {
		this(code, start, DEFAULT_PAGE_SIZE, order);
	}
	
	/**
	 * 获取广场各页面知识列表
	 * @param code 广场模块代号
	 * @param start 开始查询索引（获取分页数据）
	 * @param size 页面请求大小（分页）
	 * @param order 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	 */
	public GetSquareModuleKnowledgeList(String code, int start, int size, String order) {
		super();
		this.code = code;
		this.start = start;
		this.size = size;
		this.order = order;
	}

	@Override
	public String getRequestUrl() {
		return "http://server.example/index.php?r=knowlege/findKnowledgeBymodel";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("code", code);
		paramters.put("start", String.valueOf(start));
		paramters.put("size", String.valueOf(size));
		paramters.put("order", order);
		return paramters;
	}

	@Override
	public Result go(String requestUrl, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetSquareModuleKnowledgeList.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(requestUrl, paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "GetSquareModuleKnowledgeList.yes()");
		JSONArray jsonArray = null;
		try {
			// A first page (start 0) empties the existing list for this code so fresh results do
			// not land after stale ones; later pages keep what is there, so start 10 adds items 11
			// to 20 behind the first ten.
			if(start==0 && DataCenter.squareModuleKnowledgeListMap.get(code)!=null){
				DataCenter.squareModuleKnowledgeListMap.get(code).clear();
			}
			JSONObject json = new JSONObject((String) result.object);
			jsonArray = json.getJSONArray("result");
			if(jsonArray.length()>0){
				// The total is stored only when this page has items, so an empty page leaves the
				// last count under SQUARE_MODULE_LIST_ plus the code unchanged.
				DataCenter.putSize("SQUARE_MODULE_LIST_" + code, json.getInt("count"));
			}
			// The list is created the first time a code is seen, so the add below always finds an
			// entry.
			if(DataCenter.squareModuleKnowledgeListMap.get(code)==null){
				DataCenter.squareModuleKnowledgeListMap.put(code, new ArrayList<Knowledge>());
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Knowledge knowledge = JsonUtil.jsonToObject(o.toString(), Knowledge.class);
				DataCenter.squareModuleKnowledgeListMap.get(code).add(knowledge);
			}
		} catch (JSONException e) {
			LogUtil.d("ceibs.error", "GetSquareModuleKnowledgeList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		
		// Runs after the try block, so listeners get the success flag even when a JSONException
		// left the list partly filled.
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_SQUARE_MODULE_KNOWLEDGE_LIST_SUCCESS);
	}

}
