/*
 * Posts a comment on a knowledge item with an anonymous flag, or a reply to another comment when
 * parent is set. On success it merges the returned comment into knowledge.getComments(). Replies
 * go under the matching top-level comment's children and other comments go to the front. The base
 * class cache is bypassed because getRequestUrl returns null. COMMIT_COMMENT_SUCCESS is sent after
 * the merge, even when the reply could not be parsed or placed.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Comment;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitComment extends BaseCommand {
	private String knowledge_id;// 要回复的知识
	private String comment;// 评论内容
	private String anonymous;// 是否匿名评论
	private String parent;// 要回复的评论，为空时为回复信息，否则为回复评论

	private Knowledge knowledge;

	public CommitComment(Knowledge knowledge, String comment, String anonymous) {
		this(knowledge, comment, anonymous, "");
	}

	public CommitComment(Knowledge knowledge, String comment, String anonymous,
			String parent) {
		this.knowledge = knowledge;
		this.knowledge_id = knowledge.getKnowledgeId();
		this.comment = comment;
		this.anonymous = anonymous;
		this.parent = parent;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("knowledge_id", knowledge_id);
		paramters.put("comment", comment);
		paramters.put("anonymous", anonymous);
		// A null or empty parent leaves the key out, which makes this a top-level comment.
		if (parent != null && !parent.equalsIgnoreCase(""))
			paramters.put("parent", parent);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info","CommitComment.go()");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("knowledge_id", knowledge_id);
		params.put("comment", comment);
		params.put("anonymous", anonymous);
		if (parent != null && !parent.equalsIgnoreCase(""))
			params.put("parent", parent);

		HttpTemplate mHttpTemplate = new HttpTemplate();
		// Posts the paramters argument, which doInBackground fills from getRequestParamters; the
		// url argument is not used.
		return mHttpTemplate.postForForm("http://api.learning.example/index.php?r=knowlege/commentknowlege", paramters);

	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info","CommitComment.yes()");
		Comment c = null;
		try {
			// 返回JSONObject对象
			JSONObject json = new JSONObject((String) result.object);
			c = JsonUtil.jsonToObject(json.toString(),
					Comment.class);
		} catch (JSONException e) {
			LogUtil.d("ceibs.error","CommitComment.yes(): JSON解析出错");
			e.printStackTrace();
		}
		
		// The list is created here so the insertion below never meets a null list.
		if(knowledge.getComments() == null) {
			knowledge.setComments(new ArrayList<Comment>());
		}
		// 查找父评论
		if (c == null) {
			// 回复无法解析：不在本地插入，成功后评论列表从服务器重新加载
			LogUtil.d("ceibs.error","CommitComment.yes(): 回复中没有评论");
		} else if (!c.getParent().equalsIgnoreCase("")) {
			// 不为空，说明是评论的评论
			boolean found = false;
			// Only top-level comments are searched, matched by comment id ignoring case. A deeper
			// parent is not found and is only logged.
			for (Comment t : knowledge.getComments()) {
				if (t.getCommentId().equalsIgnoreCase(c.getParent())) {
					if (t.getChildren() == null)
						t.setChildren(new ArrayList<Comment>());
					t.getChildren().add(c);
					found = true;
					break;
				}
			}
			if (!found)
				LogUtil.d("ceibs.error","找不到父评论");
		} else {
			// Inserted at index 0, so the newest comment comes first.
			knowledge.getComments().add(0, c);
		}

		DataCenter.getInstance().callBacks(
				DataCenter.flag.COMMIT_COMMENT_SUCCESS);
	}

	

}
