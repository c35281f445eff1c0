/*
 * Loads one page of comments for a case and stores them on the Case object returned by
 * DataCenter.getCase(id). The constructors store start and size as strings, getRequestParamters
 * sends id, start and size as form fields, go posts them as a form, and yes parses the "result"
 * array into CaseComment objects. A start of 0 replaces the case's comment list, while any other
 * start appends to it. Listeners get GET_CASE_COMMENT_SUCCESS after parsing, also when parsing
 * throws, because the exception is caught first.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.DataCenter.flag;
import com.telnenex.data.model.CaseComment;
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
 * 获取项目下的评论
 */
public class GetCaseComment extends BaseCommand{
	private String id;
	private String start;//开始条数
	private String size;//每页加载的数据条数
	
	public GetCaseComment(String id) {
		// Defaults give start=0 and size=10, so this asks for a fresh first page.
		this(id, 0);
	}
	
	public GetCaseComment(String id, int start) {
		this(id, start, 10);
	}
	
	public GetCaseComment(String id, int start, int size) {
		super();
		//项目ID
		this.id = id;
		//开始条数
		this.start = start + "";
		//每页加载的数据条数
		this.size = size + "";
	}
	
	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=topic/findTopicitemByTopicId";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters=new HashMap<String, String>();
		paramters.put("id", id);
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
		LogUtil.d("ceibs.info", "GetCaseComment.yes()");
		try {
			JSONObject json=new JSONObject(r.object.toString());
			JSONArray jsonArray = json.getJSONArray("result");
			// The list is created on demand so later pages append to the same instance;
			// getCase(id) must return a case for this id, otherwise the exception is caught and no
			// comments are stored.
			if(DataCenter.getCase(id).getCaseCommentList() == null){
				DataCenter.getCase(id).setCaseCommentList(new ArrayList<CaseComment>());
			}
			ArrayList<CaseComment> targetList = DataCenter.getCase(id).getCaseCommentList();
			// start is held as a string, so the first-page test compares against "0" and clears
			// what earlier pages added.
			if("0".equals(start)){
				targetList.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o=jsonArray.getJSONObject(i);
				CaseComment caseComment = JsonUtil.jsonToObject(o.toString(), CaseComment.class);
				targetList.add(caseComment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//返回数据中心所有监听器
		DataCenter.getInstance().callBacks(flag.GET_CASE_COMMENT_SUCCESS);
	}

}
