/*
 * Loads one page of comments for a knowledge item and stores them on that same Knowledge object.
 * The constructor reads the knowledge id once; getRequestParamters sends knowledge_id, start and
 * size as form fields and go posts them. yes clears the object's comments when start is "0", then
 * appends the parsed Comment objects, and notifies listeners with GET_COMMENT_SUCCESS even when
 * parsing throws, because the exception is caught first. No total count is recorded for comments.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.DataCenter.flag;
import com.telnenex.data.model.Comment;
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
 * 获取评论列表
 */
public class GetComment extends BaseCommand {
	private static final int DEFAULT_SIZE=10;//每页加载的数据条数
	private static final int DEFAULT_START = 0;//开始条数
	private String knowledge_id;//知识ID
	private String start;//开始条数
	private String size;//每页加载的数据条数
	/**
	 * The object is kept so yes writes comments straight onto the caller's Knowledge instance
	 * instead of a DataCenter list.
	 */
	private Knowledge knowledge;
	
	public GetComment(Knowledge knowledge){
		this(knowledge, DEFAULT_START);
	}
	
	public GetComment(Knowledge knowledge, int start){
		this(knowledge, start, DEFAULT_SIZE);
	}
	
	public GetComment(Knowledge knowledge , int start, int size) {
		super();
		this.knowledge = knowledge;
		// The id is read here, so knowledge must not be null, and a later change to its id does
		// not change this request.
		this.knowledge_id = knowledge.getKnowledgeId();
		this.start = start+"";
		this.size = size+"";
	}
	
	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=knowlege/seachcommentknow";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters=new HashMap<String, String>();
		paramters.put("knowledge_id", knowledge_id);
		paramters.put("start", start);
		paramters.put("size", size);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetComment.go()");
		HttpTemplate template=new HttpTemplate();
		return template.postForForm(url, paramters);
	}

	@Override
	public void yes(Result r) {
		LogUtil.d("ceibs.info", "GetComment.yes()");
		try {
			// The first page clears existing comments; any other start appends to them.
			if("0".equals(start) && knowledge.getComments() != null){
				knowledge.getComments().clear();
			}
			JSONObject json=new JSONObject((String)r.object);
			JSONArray jsonArray = json.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o=jsonArray.getJSONObject(i);
				// The list is created only when an item arrives, so an empty first page on a
				// knowledge item with no list leaves getComments() null.
				if(knowledge.getComments() == null){
					knowledge.setComments(new ArrayList<Comment>());
				}
				Comment comment = JsonUtil.jsonToObject(o.toString(), Comment.class);
				knowledge.getComments().add(comment);
			}
		} catch (Exception e) {
			LogUtil.d("ceibs.error", "GetComment.yes(): JSON解析出错");
			e.printStackTrace();
		}
		//返回数据中心所有监听器
		DataCenter.getInstance().callBacks(flag.GET_COMMENT_SUCCESS);
	}
}
