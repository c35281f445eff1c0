/*
 * Loads one page of cases of one status into one of three DataCenter lists and notifies the
 * listeners for that status. The type picks both the target list in yes and the success flag sent
 * afterwards, and start and size are kept as strings for the form request that go posts. A start
 * of "0" clears the target list; every page records the server's "count" under "CASE_" plus the
 * type, and entries whose id is already in the list are skipped. Only JSONException is caught, so
 * listeners still fire after a JSON error.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.DataCenter.flag;
import com.telnenex.data.model.Case;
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
 * 获取项目列表请求类
 */
public class GetCaseList extends BaseCommand {
	private static final int DEFAULT_SIZE = 10;//每页加载的项目列表默认条数
	private static final int DEFAULT_START = 0;//开始的默认条数
	
	private int type;//-1: 已完成 0: 进行中 1: 待完成
	private String start;//开始条数
	private String size;//每页加载的数据条数
	
	public GetCaseList(int type) {
		this(type, DEFAULT_START);
	}
	
	public GetCaseList(int type, int start){
		this(type, start, DEFAULT_SIZE);
	}

	public GetCaseList(int type, int start, int size) {
		super();
		this.type = type;
		this.start = start+"";
		this.size=size+"";
	}
	
	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=topic/findTopic";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters=new HashMap<String, String>();
		paramters.put("type", type+"");
		paramters.put("start", start);
		paramters.put("size", size);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetCaseList.go()");
		HttpTemplate template=new HttpTemplate();
		return template.postForForm(url, paramters);
	}

	@Override
	public void yes(Result r) {
		LogUtil.d("ceibs.info", "GetCaseList.yes()");
		ArrayList<Case> targetList = null;
		// Only -1, 0 and 1 select a list; targetList is used right after this switch, so callers
		// must pass one of those three values.
		switch (type) {
		case -1:
			targetList = DataCenter.doneCaseList;
			break;
		case 0:
			targetList = DataCenter.doingCaseList;
			break;
		case 1:
			targetList = DataCenter.todoCaseList;
			break;
		}
		try {
			// The first page replaces the list; later pages append to it.
			if("0".equals(start)){
			    targetList.clear();
			}
			JSONObject json=new JSONObject((String)r.object);
			JSONArray jsonArray = json.getJSONArray("result");
			if(jsonArray.length() > 0) {
				DataCenter.putSize("CASE_"+type, json.getInt("count"));
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o=jsonArray.getJSONObject(i);
				//检查是否有重复，有则不添加
				boolean ifRepeated=false;
				// Duplicates are found by a linear, case-insensitive id match, so an incoming
				// "a12" is skipped when "A12" is already listed; an item without an "id" string
				// throws JSONException and ends the loop, keeping the items added before it.
				for(Case c: targetList){
					if(c.getId().equalsIgnoreCase(o.getString("id"))){
						ifRepeated=true;
						break;
					}
				}
				if(!ifRepeated){
					Case mCase=JsonUtil.jsonToObject(o.toString(), Case.class);
					targetList.add(mCase);
				}
			}
		} catch (JSONException e) {
			LogUtil.d("ceibs.error", "GetCaseList.yes(): JSON解析出错");
			e.printStackTrace();
		}
		//返回数据中心所有监听器
		switch (type) {
		// Each status has its own success flag, so a listener only hears about the list it asked
		// for.
		case -1:
			DataCenter.getInstance().callBacks(flag.GET_DONE_CASE_LIST_SUCCESS);
			break;
		case 0:
			DataCenter.getInstance().callBacks(flag.GET_DOING_CASE_LIST_SUCCESS);
			break;
		case 1:
			DataCenter.getInstance().callBacks(flag.GET_TODO_CASE_LIST_SUCCESS);
			break;
		}
	}
}
