/*
 * Loads one page of knowledge items for a module code into DataCenter.classModuleKnowledgeListMap,
 * where each code has its own list. The constructors default start to 0 and size to 10, and the
 * order string is sent as given. go posts modelcode, start, size and order as a form; yes clears
 * that code's list on the first page, records the server's count under "CLASS_MODULE_LIST_" plus
 * the code, and appends the parsed Knowledge objects. Listeners get
 * GET_CLASS_MODULE_KNOWLEDGE_LIST_SUCCESS even when parsing throws, because the exception is
 * caught first.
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
 * 获取模块下的知识列表（加载更多知识条数时也调用本请求类）
 */
public class GetClassModuleKnowledgeList extends BaseCommand{
	private static final int DEFAULT_PAGE_SIZE = 10;//默认加载条数
	private String modelcode;//类别
	private int start;//加载开始条数
	private int size;//每页加载的数据条数
	private String order;
	/**
	 * Starts from item 0 with the default page size of 10.
	 */
	public GetClassModuleKnowledgeList(String modelcode, String order) {
		this(modelcode, 0, order);
	}
	
	public GetClassModuleKnowledgeList(String modelcode, int start, String order) {
		this(modelcode, start, DEFAULT_PAGE_SIZE, order);
	}
	
	public GetClassModuleKnowledgeList(String modelcode, int start, int size, String order) {
		super();
		this.modelcode = modelcode;
		this.start = start;
		this.size = size;
		this.order = order;
	}
	
	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=knowlege/findknowledgebybc";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters=new HashMap<String, String>();
		paramters.put("modelcode", modelcode);
		paramters.put("start", start+"");
		paramters.put("size", size+"");
		paramters.put("order", order);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetClassModuleKnowledgeList.go()");
		HttpTemplate template=new HttpTemplate();
		return template.postForForm(url, paramters);
	}

	@Override
	public void yes(Result r) {
		LogUtil.d("ceibs.info", "GetClassModuleKnowledgeList.yes()");
		try {
			// Only the first page clears, and only when a list for this code exists; a later page
			// (start 10, 20, ...) appends.
			if(start==0 && DataCenter.classModuleKnowledgeListMap.get(modelcode)!=null){
				DataCenter.classModuleKnowledgeListMap.get(modelcode).clear();
			}
			JSONObject json=new JSONObject((String)r.object);
			JSONArray jsonArray=json.getJSONArray("result");
			// The count key includes the code, so each module keeps its own total; an empty page
			// leaves the earlier total in place.
			if(jsonArray.length() > 0){
				DataCenter.putSize("CLASS_MODULE_LIST_"+modelcode, json.getInt("count"));
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// The list is created when the first item arrives, so an empty response for a new
				// code puts no entry in the map.
				if(DataCenter.classModuleKnowledgeListMap.get(modelcode) == null){
					DataCenter.classModuleKnowledgeListMap.put(modelcode, new ArrayList<Knowledge>());
				}
				Knowledge knowledge=JsonUtil.jsonToObject(obj.toString(), Knowledge.class);
				DataCenter.classModuleKnowledgeListMap.get(modelcode).add(knowledge);
			}
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetClassModuleKnowledgeList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		//返回数据中心所有监听器
		DataCenter.getInstance().callBacks(flag.GET_CLASS_MODULE_KNOWLEDGE_LIST_SUCCESS);
	}
}
