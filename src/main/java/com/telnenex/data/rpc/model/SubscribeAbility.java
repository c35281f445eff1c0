/*
 * Submits a comma-separated list of ability codes as the abilitys form field. When the request
 * succeeds, it stores how many codes were sent as the user's ability count before broadcasting
 * SUBSCRIBE_ABILITY_SUCCESS; no broadcasts SUBSCRIBE_ABILITY_FAILED.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

public class SubscribeAbility extends BaseCommand {

	private String codes;
	/**
	 * Number of codes in codes, worked out once in the constructor.
	 */
	private int count = 0;

	public SubscribeAbility(String codes) {
		super();
		this.codes = codes;
		try {
			String[] arrays = codes.split(",");
			// Splitting an empty string returns one empty element, so the isEmpty check is what
			// makes "" count 0 while "a,b,c" counts 3; a null codes throws inside the try and
			// leaves count at 0.
			count = codes.isEmpty() ? 0 : arrays.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("abilitys", codes);
		return paramters;
	}

	@Override
	public Result go(String requestUrl, HashMap<String, String> paramters) {
		LogUtil.d("SubscribeAbility", codes);
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm("http://server.example/index.php?r=ability/subscibe", paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "SubscribeAbility.yes()");
		// 保存已订阅能力的个数
		DataCenter.userInfo.setAbilityCount(count);
		DataCenter.getInstance().callBacks(DataCenter.flag.SUBSCRIBE_ABILITY_SUCCESS);
	}

	@Override
	public void no(Result result) {
		super.no(result);
		LogUtil.d("ceibs.error", "SubscribeAbility.no()");
		DataCenter.getInstance().callBacks(DataCenter.flag.SUBSCRIBE_ABILITY_FAILED);
	}
}
