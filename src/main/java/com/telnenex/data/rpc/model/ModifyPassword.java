/*
 * Sends a new password as the single password form field and announces MODIFY_PASSWORD_SUCCESS or
 * MODIFY_PASSWORD_FAILED through DataCenter.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ModifyPassword extends BaseCommand {
	private String newPassword;

	public ModifyPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	public String getRequestUrl() {
		// Returns null; go posts to a fixed address instead of the URL it receives.
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> paramters = new HashMap<String, String>();
		paramters.put("password", newPassword);
		return paramters;
	}

	@Override
	public Result go(String requestUrl, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "ModifyPassword.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm("http://server.example/index.php?r=personal/editPassword", paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "ModifyPassword.yes()");
		// The reply body is not inspected, so any response that reaches yes counts as success.
		DataCenter.getInstance().callBacks(DataCenter.flag.MODIFY_PASSWORD_SUCCESS);
	}

	@Override
	public void no(Result result) {
		LogUtil.d("ceibs.error", "ModifyPassword.no()");
		super.no(result);
		DataCenter.getInstance().callBacks(DataCenter.flag.MODIFY_PASSWORD_FAILED);
	}
}
