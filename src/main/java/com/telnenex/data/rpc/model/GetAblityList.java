/*
 * Fetches one page of the ability knowledge list and stores it in the shared
 * DataCenter.talentKnowledgeList. getRequestParamters turns startTime and size into form fields,
 * go posts the url and map it is given as a form, and yes parses the "result" array into Knowledge
 * objects and then notifies DataCenter listeners. A startTime of 0 marks the first page: it is
 * sent as an empty start and makes yes clear the shared list before appending.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取天赋列表请求类
 */
public class GetAblityList extends BaseCommand {
	private static final int DEFAULT_SIZE=10;
	
	private long startTime;//开始时间戳
	private int size;
	
	public GetAblityList(){
		// Zero is the first-page marker that both getRequestParamters and yes test, so this
		// constructor asks for the first 10 items.
		this(0);
	}
	
	public GetAblityList(long startTime){
		this(startTime,DEFAULT_SIZE);
	}
	
	public GetAblityList(long startTime, int size) {
		super();
		this.startTime = startTime;
		this.size=size;
	}
	
	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=knowlege/findKnowledgeAbility";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters=new HashMap<String, String>();
		// Zero is sent as an empty string rather than "0", so GetAblityList() sends start="" and
		// size="10".
		if(startTime==0){ 
			paramters.put("start", "");//开始时间戳
		}else{
		    paramters.put("start", startTime+"");//开始时间戳
		}
		paramters.put("size", size+"");//每页加载的数据条数
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetAblityList.go()");
		HttpTemplate template=new HttpTemplate();
		return template.postForForm(url, paramters);
	}

	@Override
	public void yes(Result r) {
		LogUtil.d("ceibs.info", "GetAblityList.yes()");
		try {
			// Only the first page clears the list, so later pages append to it; the clear happens
			// before parsing, so a first page that fails to parse leaves the list empty.
			if(this.startTime==0){
			    DataCenter.talentKnowledgeList.clear();
			}
			JSONObject json=new JSONObject((String)r.object);
			JSONArray jsonArray = json.getJSONArray("result");
			// The server's count is read only when the page has items, so an empty page keeps the
			// size stored earlier under TALENT_LIST.
			if(jsonArray.length()>0){
				DataCenter.putSize("TALENT_LIST", json.getInt("count"));
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Knowledge knowledge=JsonUtil.jsonToObject(o.toString(), Knowledge.class);
				DataCenter.talentKnowledgeList.add(knowledge);
			}
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetAblityList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		
		//返回数据中心所有监听器
		DataCenter.getInstance().callBacks(flag.GET_ABILITY_LIST_SUCCESS);
	}
	
	@Override
	public void no(Result r) {
		LogUtil.d("ceibs.error", "GetAblityList.no()");
		super.no(r);
	}
}
