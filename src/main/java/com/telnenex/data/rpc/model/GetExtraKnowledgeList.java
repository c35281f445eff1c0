/*
 * Loads one page of knowledge items for a category code into DataCenter.squareKnowledgeListMap.
 * The constructors take code, then order, then start and page size, with defaults start 0 and page
 * size 10; getRequestParamters sends the page size under the name "size" and go posts the fields
 * as a form. yes records the server's count under "SQUARE_LIST_" plus the code, clears that code's
 * list on the first page, appends the parsed Knowledge objects, then notifies listeners with
 * GET_SQUARE_KNOWLEDGE_SUCCESS.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.DataCenter.flag;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取知识广场分类知识列表
 */
public class GetExtraKnowledgeList extends BaseCommand {
	private String code;//分类编号
	private String start;//开始条数
	private String pagesize;//每页加载的数据条数
	private String order;
	
	public GetExtraKnowledgeList(String code, String order) {
		this(code, order, 0);
	}
	
	public GetExtraKnowledgeList(String code, String order, int start) {
		this(code, order, start, 10);
	}
	
	/**
	 * Note the argument order: order comes before start and pagesize, unlike the sibling commands.
	 */
	public GetExtraKnowledgeList(String code, String order, int start, int  pagesize) {
		super();
		this.code = code;
		this.start = start + "";
		this.pagesize = pagesize + "";
		this.order = order;
	}
	
	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=knowlege/findknowledgebycoretype";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters=new HashMap<String, String>();
		paramters.put("code", code);
		paramters.put("start", start);
		paramters.put("size", pagesize);
		paramters.put("order", order);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetExtraKnowledgeList.yes()");
		HttpTemplate template=new HttpTemplate();
		return template.postForForm(url, paramters);
	}

	@Override
	public void yes(Result r) {
		LogUtil.d("ceibs.info", "GetExtraKnowledgeList.yes()");
		try {
			JSONObject json=new JSONObject((String)r.object);
		    JSONArray jsonArray = json.getJSONArray("result");
		    // Here the count is stored before the list is cleared or filled, so it is kept even if
		    // a later step throws.
		    if(jsonArray.length() > 0){
				DataCenter.putSize("SQUARE_LIST_"+code, json.getInt("count"));
			}
			HashMap<String, ArrayList<Knowledge>> targetMap = DataCenter.squareKnowledgeListMap;
			// The list for this code must already be in squareKnowledgeListMap; it is not created
			// here, and if it is missing the exception is caught, nothing is stored, and listeners
			// still fire.
			if(start.equalsIgnoreCase("0")){
			    targetMap.get(code).clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o=jsonArray.getJSONObject(i);
					Knowledge knowledge = JsonUtil.jsonToObject(o.toString(), Knowledge.class);
					targetMap.get(code).add(knowledge);
			}
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetExtraKnowledgeList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		
		//返回数据中心所有监听器
		DataCenter.getInstance().callBacks(flag.GET_SQUARE_KNOWLEDGE_SUCCESS);
	}

}
