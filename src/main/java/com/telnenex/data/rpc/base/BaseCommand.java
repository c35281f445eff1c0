/*
 * Runs one RPC as an Android AsyncTask and is the shared base of the request commands.
 * onPreExecute runs first. It restores the session cookie and the picture base path from shared
 * preferences, and it shows a toast when connectivity has changed. Next, doInBackground calls go
 * when online and caches a successful body through postGo; when offline it falls back to stay,
 * which reads that cache. onPostExecute then sends status 0 to yes and anything else, a null
 * result included, to no. The static lastIsConnected is shared by every command, so each run
 * compares against the state the previous run saw.
 */
package com.telnenex.data.rpc.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnenex.data.DataCenter;
import com.telnenex.data.db.RpcCacheDBDao;
import com.telnenex.data.model.RpcCacheDBRecord;
import com.telnenex.util.SomeUtil;
import com.galrania.core.AppSignal;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.MD5Util;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseCommand extends AsyncTask<Object, Object, Result> implements Command {
	/**
	 * 上一次网络状态
	 */
	private static boolean lastIsConnected = true;

	@Override
	protected void onPreExecute() {
		SharedPreferences sp = DataCenter.context
				.getSharedPreferences("ceibs_login_info",
						Context.MODE_PRIVATE);
		if(DataCenter.context != null) {
			RpcClientContext.getInstance().setCookies(
					"PHPSESSID=" + sp.getString("session_id", ""));
			if(TextUtils.isEmpty(DataCenter.pictureServerBasePath)) {
				DataCenter.pictureServerBasePath = sp.getString("server_base_path","");
			}
		}
		boolean isConnected = SomeUtil.isConnected();
		// A toast appears only when the state flips. For example, true then false shows the
		// offline message, while later offline runs stay silent.
		if(lastIsConnected != isConnected) {
			if(isConnected) {
				Toast.makeText(DataCenter.context, "网络已恢复", Toast.LENGTH_SHORT)
				.show();
			} else {
				Toast.makeText(DataCenter.context, 
						"无法连接到网络，进入离线模式", Toast.LENGTH_SHORT)
				.show();
			}
		}
		lastIsConnected = isConnected;
		super.onPreExecute();
	}

	@Override
	protected Result doInBackground(Object... params) {
		Result mResult;
		// Uses the flag set in onPreExecute rather than probing again, so the branch taken matches
		// the toast the user saw.
		if (lastIsConnected) {
			mResult = go(getRequestUrl(), getRequestParamters());
			String p = "";
			try {
				p = getRequestParamters().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("RPC_doInBackground()", "url:" + getRequestUrl() + "; paramters:" + p);
			// Only status 0 reaches postGo, so an error body never replaces a good cached copy.
			if (mResult != null && mResult.status == 0)// 如果没出错
				postGo(mResult);
		} else {
			mResult = stay();
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (result != null) {
			super.onPostExecute(result);
			if (result.status == 0) {// 返回结果正常
				yes(result);
			} else {// 返回结果异常
				no(result);
			}
		} else {// 没有返回结果
			no(null);
		}
	}

	@Override
	public Result stay() {
		LogUtil.d("RPC_stay()", "Loading..........................");
		Result result = new Result();
		RpcCacheDBRecord record = null;
		// A null or empty key, which getkey returns when getRequestUrl is empty, skips the lookup.
		// The result is then status 1 with an empty body, and onPostExecute sends it to no.
		if (!TextUtils.isEmpty(getkey())) {
			record = RpcCacheDBDao.getInstance().doQuery(getkey());
		}
		if (record != null) {
			result.status = 0;
			result.object = record.getBody();
		} else {
			result.status = 1;
			result.object = "";
		}
		return result;
	}

	@Override
	public void postGo(Result result) {
		if (result != null && result.status == 0) {
			if (!TextUtils.isEmpty(getkey())) {
				RpcCacheDBDao.getInstance().doUpdate(
						new RpcCacheDBRecord(getkey(), (String) result.object));
			}
		}
	}

	/**
	 * 用于取出数据缓存里面的key
	 */
	private String getkey() {
		// The key is the MD5 of the URL, then each parameter name and value in HashMap iteration
		// order. The enterprise key and user id are added only when there are parameters. For
		// example, URL u with {a=1} hashes "ua1" + enterpriseKey + userId.
		String s = null;
		if (!TextUtils.isEmpty(getRequestUrl())) {
			StringBuffer sb = new StringBuffer("");
			sb.append(getRequestUrl());
			HashMap<String, String> paramters = getRequestParamters();
			if (paramters != null && paramters.size() > 0) {
				for (String k : paramters.keySet()) {
					sb.append(k).append(paramters.get(k));
				}
				sb.append(DataCenter.userInfo.getEnterpriseKey());
				sb.append(DataCenter.userInfo.getUserId());
			}
			s = MD5Util.getMD5String(sb.toString());
		}
		return s;
	}

	@Override
	public void no(Result result) {
		if (result == null) {// 没有返回结果
			// A null result becomes a fresh Result, so the checks below see that class's default
			// status and a null object.
			result = new Result();
		}
		Log.d("ceshipingtai   ", result.message + " message");
		Log.d("ceshipingtai   ", result.status + " status");
		Log.d("ceshipingtai   ", result.object + " object");
		Log.d("ceshipingtai   ", result.toString() + " resultString");
		
		// Being offline or a NO_NETWORK status falls to the last branch. Otherwise the status
		// picks the handling: timeout, server error, 500, a body to inspect for errordesc, or no
		// body at all.
		if (SomeUtil.isConnected() && result.status != AppSignal.NO_NETWORK) {
			if (result.status == AppSignal.RPC_TIMEOUT) {
				Toast.makeText(DataCenter.context, "请求数据超时，请重试",
						Toast.LENGTH_SHORT).show();
			} else if (result.status == AppSignal.SERVER_ERROR) {
				Toast.makeText(DataCenter.context, "连接服务器异常，请稍候重试",
						Toast.LENGTH_SHORT).show();
			} else if (result.status == 500) {
				// 500
				Toast.makeText(DataCenter.context, "平台已过期!",
						Toast.LENGTH_SHORT).show();
			}else if (result.object != null){
				// A body that is not JSON also shows the re-login toast and logs out. A JSON body
				// without errordesc shows nothing.
				try {
					JSONObject json = new JSONObject(result.object.toString());
					if (json.has("errordesc")) {
						String errordesc = json.getString("errordesc");
						// 清除本地信息执行登录
						if (!TextUtils.isEmpty(json.getString("errordesc"))){
							Toast.makeText(DataCenter.context, json.getString("errordesc"), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(DataCenter.context, "您的登录登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
						}
						SomeUtil.logout(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DataCenter.context, "您的登录登录状态失效，请重新登录", Toast.LENGTH_SHORT).show();
					SomeUtil.logout(null);
				}
			}else{
				// Logout runs 800 ms later on the looper of the calling thread, which is the UI
				// thread when no is reached from onPostExecute.
				LogUtil.d("ceibs.error","BaseCommand.no(): result null");
				Toast.makeText(DataCenter.context, "连接服务器异常，请稍候重试",
						Toast.LENGTH_SHORT).show();
				
				// 执行注销
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						SomeUtil.logout(null);
					}
				}, 800);
			}
		} else {
			Toast.makeText(DataCenter.context, "无法连接到网络，请检查网络配置情况",
					Toast.LENGTH_SHORT).show();
		}
	}
}
