/*
 * Sends a feedback text to a fixed endpoint and reports the outcome through DataCenter. yes fires
 * COMMIT_FEEDBACK_SUCCESS and no fires COMMIT_FEEDBACK_FAILED.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

public class CommitFeedback extends BaseCommand {

	private String content;

	public CommitFeedback(String content) {
		this.content = content;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("content", content);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		HttpTemplate mHttpTemplate = new HttpTemplate();
		return mHttpTemplate.postForForm(
				"http://api.learning.example/index.php?r=personal/recommnd",
				paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "CommitFeedback.yes()");
		DataCenter.getInstance().callBacks(
				DataCenter.flag.COMMIT_FEEDBACK_SUCCESS);
	}

	@Override
	public void no(Result result) {
		LogUtil.d("ceibs.error", "CommitFeedback.no()");
		// The base handler runs first, so its toast and any logout happen before the failure
		// callback.
		super.no(result);
		DataCenter.getInstance().callBacks(
				DataCenter.flag.COMMIT_FEEDBACK_FAILED);
	}

}
