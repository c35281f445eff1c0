/*
 * Submits a question tied to a knowledge item and a type, and fires COMMIT_QUESTION_SUCCESS on
 * success. Failures go through the inherited no, which only shows a toast or logs out and sends no
 * failure callback.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

public class CommitQuestion extends BaseCommand {

	private String question;
	private String knowledgeId;
	private String type;

	public CommitQuestion(String question, String knowledgeId, String type) {
		this.question = question;
		this.knowledgeId = knowledgeId;
		this.type = type;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("question", question);
		paramters.put("knowledge_id", knowledgeId);
		paramters.put("type", type);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {

		HttpTemplate mHttpTemplate = new HttpTemplate();
		// The url argument is ignored; the endpoint is fixed and the body is the map from
		// getRequestParamters.
		return mHttpTemplate.postForForm(
				"http://api.learning.example/index.php?r=knowlege/addQuestionByknowledge", paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "CommitQuestion.yes()");
		DataCenter.getInstance().callBacks(DataCenter.flag.COMMIT_QUESTION_SUCCESS);
	}
}
