/*
 * Records that a knowledge item was viewed by posting its id to a fixed endpoint. yes does nothing
 * and no keeps the base behaviour, so a failure only shows the base toast or logs out.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

public class CommitFootprint extends BaseCommand {

	private String knowledge_id;

	public CommitFootprint(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		// The id is sent under the server's name blog_id, not knowledge_id.
		paramters.put("blog_id", knowledge_id);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info","CommitFootprint.go()");
		HttpTemplate mHttpTemplate = new HttpTemplate();
		return mHttpTemplate.postForForm("http://api.learning.example/index.php?r=knowlege/history", paramters);
	}

	/**
	 * No callback fires on success, so callers receive no notice.
	 */
	@Override
	public void yes(Result result) {
	}

}
