/*
 * Posts a comment on a case, or a reply when parent is non-empty. On success it inserts the
 * returned comment into the case's local list and then fires COMMIT_CASE_COMMENT_SUCCESS.
 * getRequestUrl returns null, so the base class builds no cache key and neither reads nor writes
 * the cache. go ignores its url argument and posts the parameters to a fixed endpoint.
 */
package com.telnenex.data.rpc.model;

import android.text.TextUtils;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Case;
import com.telnenex.data.model.CaseComment;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitCaseComment extends BaseCommand {
	private String case_id;
	private String content;
	private String parent;

	private Case mCase;
	
	public CommitCaseComment(Case mCase ,String comment) {
		this(mCase, comment, "");
	}

	public CommitCaseComment(Case mCase, String comment, String parent) {
		this.mCase = mCase;
		this.case_id = mCase.getId();
		this.content = comment;
		this.parent = parent;
	}
	
	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("topic_id", case_id);
		paramters.put("content", content);
		// The two-argument constructor passes "", so a top-level comment leaves parent out
		// entirely.
		if (!TextUtils.isEmpty(parent)) {
			paramters.put("parent", parent);
		}
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info","CommitCaseComment.go()");
		HttpTemplate mHttpTemplate = new HttpTemplate();
		return mHttpTemplate.postForForm("http://api.learning.example/index.php?r=topic/addTopicitem", paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info","CommitCaseComment.yes()");
		CaseComment c = null;
		// 返回JSONObject对象
		try {
			// A body that is not JSON leaves c null, and the success callback below still fires.
			JSONObject json = new JSONObject((String) result.object);
			c = JsonUtil.jsonToObject(
					json.toString(), CaseComment.class);
		} catch (JSONException e) {
			LogUtil.d("ceibs.error","CommitCaseComment.yes(): JSON解析出错");
			e.printStackTrace();
		}
		// The list is created here so the insertion below never meets a null list.
		if(mCase.getCaseCommentList() == null) {
			mCase.setCaseCommentList(new ArrayList<CaseComment>());
		}
		// 查找父评论
		if (c == null) {
			// 回复无法解析：不在本地插入，成功后讨论列表从服务器重新加载
			LogUtil.d("ceibs.error","CommitCaseComment.yes(): 回复中没有讨论");
		} else if (!TextUtils.isEmpty(c.getParent())) {
			// 不为空，说明是评论的评论
			boolean found = false;
			// Only top-level comments are searched, matched by id ignoring case. A reply to a
			// nested reply finds no parent and is only logged.
			for (CaseComment t : mCase.getCaseCommentList()) {
				if (t.getId().equalsIgnoreCase(c.getParent())) {
					if (t.getChildren() == null)
						t.setChildren(new ArrayList<CaseComment>());
					t.getChildren().add(c);
					found = true;
					break;
				}
			}
			if (!found)
				LogUtil.d("ceibs.error","找不到父评论");
		} else {
			// Top-level comments go to index 0, so the newest comes first.
			mCase.getCaseCommentList().add(0, c);
		}
		// Fires whether or not c was inserted.
		DataCenter.getInstance().callBacks(
				DataCenter.flag.COMMIT_CASE_COMMENT_SUCCESS);

	}

}
