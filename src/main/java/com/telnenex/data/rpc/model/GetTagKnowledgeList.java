/*
 * Requests one page of knowledge items carrying a tag and appends them to the shared
 * DataCenter.searchKnowledgeList. It follows the module-based query: a default start of 0 and page
 * size of 10, form fields posted by go, and yes storing the server total under SEARCH_LIST_ plus
 * the tag. Every tag writes into the one search list rather than a per-key entry.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.telnenex.util.SomeUtil;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据Tag,获取知识列表
 * 
 */
public class GetTagKnowledgeList extends BaseCommand {

	private String tag; 		// 标签
	private int start;			// 开始查询索引（获取分页数据）
	private int size;			// 页面请求大小（分页）
	private String order;		// 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	
	/** 每页查询的结果数目 */
	private static final int DEFAULT_PAGE_SIZE = 10;

	/**
	 * 根据Tag获取知识列表
	 * @param tag 标签
	 * @param order 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	 */
	public GetTagKnowledgeList(String tag, String order) {
		this(tag, 0, order);
	}
	
	/**
	 * 根据Tag获取知识列表
	 * @param tag 标签
	 * @param start 开始查询索引（获取分页数据）
	 * @param order 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	 */
	public GetTagKnowledgeList(String tag, int start, String order) {
		this(tag, start, DEFAULT_PAGE_SIZE, order);
	}
	
	/**
	 * 根据Tag获取知识列表
	 * @param tag 标签
	 * @param start 开始查询索引（获取分页数据）
	 * @param size 页面请求大小（分页）
	 * @param order 根据时间排序：time_asc 升序，为index索引值小-大，time_desc 降序，为index索引值大-小
	 */
	public GetTagKnowledgeList(String tag, int start, int size, String order) {
		super();
		this.tag = tag;
		this.start = start;
		this.size = size;
		this.order = order;
	}

	@Override
	public String getRequestUrl() {
		return "http://server.example/index.php?r=knowlege/findKnowledgeByTag";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("tag", tag);
		paramters.put("start", String.valueOf(start));
		paramters.put("size", String.valueOf(size));
		paramters.put("order", order);
		return paramters;
	}

	@Override
	public Result go(String requestUrl, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetTagKnowledgeList.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(requestUrl, paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "GetTagKnowledgeList.yes()");
		JSONArray jsonArray = null;
		try {
			// Clearing only at start 0 lets later pages accumulate, and because the list is
			// shared, a new search that starts at 0 also drops whatever the previous tag left.
			if(start==0){
				DataCenter.searchKnowledgeList.clear();
			}
			// toString accepts whatever type result.object holds, where the module query casts it
			// to String.
			JSONObject json = new JSONObject(result.object.toString());
			jsonArray = json.getJSONArray("result");
			if(jsonArray.length()>0){
				DataCenter.putSize("SEARCH_LIST_" + tag, json.getInt("count"));
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Knowledge knowledge = JsonUtil.jsonToObject(o.toString(), Knowledge.class);
				// Logs each parsed item's fields before it is added.
				SomeUtil.outputFields(knowledge, "Tag列表返回的knowledge");
				DataCenter.searchKnowledgeList.add(knowledge);
			}
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetTagKnowledgeList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_SEARCH_LIST_SUCCESS);
	}

}
