/*
 * Logs a user in with an enterprise key, name and password, then sets up the session from the
 * server's reply. On a JSON reply it builds a UserInfo into DataCenter.userInfo, stores the
 * picture server base path, sets the session cookie, registers for push messages and reports
 * LOGIN_SUCCESS to the UpdateNotice passed to the constructor. Any other reply, a parse error or a
 * failed request reports LOGIN_FAILED to that same object. The UpdateNotice is cast to Context, so
 * it must also be a Context.
 */
package com.telnenex.data.rpc.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnenex.data.DataCenter;
import com.telnenex.data.UpdateNotice;
import com.telnenex.data.model.UserInfo;
import com.telnenex.data.rpc.base.BaseCommand;
import com.telnenex.util.SomeUtil;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录
 * 
 */
public class Login extends BaseCommand {

	private String enterpriseKey;
	private String name;
	private String password;
	private UpdateNotice mUpdateNotice;

	/**
	 * updateNotice receives the outcome flag and also serves as the Context for push and device
	 * registration.
	 */
	public Login(final UpdateNotice updateNotice, String enterpriseKey, String name, String password) {
		super();
		this.mUpdateNotice = updateNotice;
		this.enterpriseKey = enterpriseKey;
		this.name = name;
		this.password = password;
	}

	/**
	 * Left empty, so nothing runs here before the request.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	public String getRequestUrl() {
		return "http://server.example/index.php?r=user/login";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("enterpriseKey", enterpriseKey);
		params.put("name", name);
		params.put("password", password);
		return params;
	}

	@Override
	public Result go(String requestUrl, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "Login.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.postForForm(requestUrl, paramters);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "Login.yes()");

		try {
			String body = result.object.toString();
			// A comma after the first character is taken to mean a multi-field JSON object; a
			// rejection reply such as the quoted message checked below contains no comma.
			if (body.indexOf(",") > 0) {
				JSONObject userJson = new JSONObject((String)result.object);
				UserInfo user = new UserInfo();
				user.setUserId(userJson.getString("userId"));
				user.setNickname(userJson.getString("username"));
				user.setUserImg_dir(userJson.getString("userImg"));
				user.setStar_number(userJson.getInt("star"));
				// The score is read as a string first, so an empty value becomes 0 instead of
				// making getInt throw.
				user.setScore(TextUtils.isEmpty(userJson.getString("score")) ? 0 : userJson.getInt("score"));
				user.setAbilityCount(userJson.getInt("abilityCount"));
				user.setSession_id(userJson.getString("session_id"));
				user.setUsername(name);
				user.setEnterpriseKey(enterpriseKey);
				DataCenter.userInfo = user;
				DataCenter.pictureServerBasePath = userJson.getString("basePath"); //图片服务器基路径

				// Later requests carry this PHP session id cookie, which ties them to this login.
				RpcClientContext.getInstance().setCookies("PHPSESSID=" + user.getSession_id());

				// 将企业的key设置为推送标签
				XGPushManager.registerPush((Context) mUpdateNotice, user.getEnterpriseKey() + user.getUserId());
				XGPushManager.setTag((Context) mUpdateNotice, user.getEnterpriseKey());

				mUpdateNotice.callback("", DataCenter.flag.LOGIN_SUCCESS);
				try {
					// Device registration runs after success has been reported and its errors are
					// swallowed, so a failure here does not change the login outcome.
					SomeUtil.registerDevice(((Context) mUpdateNotice).getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("\"不允许移动端登录!\"".equals(body)) {
				mUpdateNotice.callback("", DataCenter.flag.LOGIN_FAILED);
				Toast.makeText(DataCenter.context, "账号密码错误！", Toast.LENGTH_SHORT).show();
			} else {
				mUpdateNotice.callback("", DataCenter.flag.LOGIN_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUpdateNotice.callback("", DataCenter.flag.LOGIN_FAILED);
		}
	}

	@Override
	public void no(Result result) {
		LogUtil.d("ceibs.error", "Login.no()");
		super.no(result);
		mUpdateNotice.callback("", DataCenter.flag.LOGIN_FAILED);
	}

}
