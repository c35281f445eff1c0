/*
 * Adds or removes a like or a favorite on a knowledge item. The Type given to the constructor
 * fixes both the endpoint and the callback flags. Every Type sends the id under blog_id, and yes
 * and no map each Type to its own success or failure flag on DataCenter. no calls the base handler
 * first, so its toast appears before the failure callback.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

public class CommitRequest extends BaseCommand {
	private Type type;
	private String info;
	private String address;
	private String paramName;

	public enum Type {
		UP,// 点赞
		CANCEL_UP,// 取消点赞
		COLLECT,// 收藏
		CANCEL_COLLECT// 取消收藏
	}

	public CommitRequest(Type type, String info) {
		this.type = type;
		this.info = info;

		// Each case sets address and paramName. A null type throws here, because switching on a
		// null enum fails.
		switch (type) {
		case UP:
			paramName = "blog_id";
			address = "http://api.learning.example/index.php?r=knowlege/praise";
			break;
		case CANCEL_UP:
			paramName = "blog_id";
			address = "http://api.learning.example/index.php?r=knowlege/removepraise";
			break;
		case COLLECT:
			paramName = "blog_id";
			address = "http://api.learning.example/index.php?r=knowlege/favorites";
			break;
		case CANCEL_COLLECT:
			paramName = "blog_id";
			address = "http://api.learning.example/index.php?r=knowlege/removefavorites";
			break;
		}

	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		// Holds one entry. For example, COLLECT with info "42" gives {blog_id=42}, posted to the
		// favorites endpoint.
		paramters.put(paramName, info);
		return paramters;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "CommitRequest.go()");
		HttpTemplate mHttpTemplate = new HttpTemplate();
		return mHttpTemplate.postForForm(address, paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "CommitRequest.yes()");
		// Switches on the stored type, so the flag matches the request that was sent.
		switch (type) {
		case UP:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.UP_SUCCESS);
			break;
		case CANCEL_UP:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.CANCEL_UP_SUCCESS);
			break;
		case COLLECT:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.COLLECT_SUCCESS);
			break;
		case CANCEL_COLLECT:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.CANCEL_COLLECT_SUCCESS);
			break;

		}

	}

	@Override
	public void no(Result result) {
		LogUtil.d("ceibs.info", "CommitRequest.no()");
		// 先吐司再回调
		super.no(result);
		switch (type) {
		case UP:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.UP_FAILED);
			break;
		case CANCEL_UP:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.CANCEL_UP_FAILED);
			break;
		case COLLECT:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.COLLECT_FAIL);
			break;
		case CANCEL_COLLECT:
			DataCenter.getInstance().callBacks(
					DataCenter.flag.CANCEL_COLLECT_FAIL);
			break;
		}

	}
}
