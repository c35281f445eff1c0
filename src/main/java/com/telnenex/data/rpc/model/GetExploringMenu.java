/*
 * Fetches the extra menu entries for the knowledge-exploring page and replaces
 * DataCenter.exploringExtraMenu with them. The request has no parameters: go sends the url through
 * HttpTemplate.exchange instead of a form post. yes clears the list, parses each item of "result"
 * into an ExtraMenu, skips items the list already contains, and notifies listeners with
 * GET_EXPLORING_MENU_SUCCESS even when parsing fails.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.DataCenter.flag;
import com.telnenex.data.model.ExtraMenu;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取知识探索页面其他菜单列表
 */
public class GetExploringMenu extends BaseCommand {

	@Override
	public String getRequestUrl() {
		return "http://learning.example/index.php?r=knowlege/searching";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		// No parameters are needed; go ignores the map and calls exchange with the url alone.
		return null;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("ceibs.info", "GetExploringMenu.go()");
		HttpTemplate template=new HttpTemplate();
		return template.exchange(url);
	}

	@Override
	public void yes(Result r) {
		LogUtil.d("ceibs.info", "GetExploringMenu.yes()");
		// The clear happens before parsing, so a response that fails to parse leaves the menu
		// empty.
		DataCenter.exploringExtraMenu.clear();
		JSONObject json;
		try {
			json = new JSONObject(r.object.toString());
			JSONArray menus = json.getJSONArray("result");
			for(int i = 0; i < menus.length(); i ++) {
				JSONObject o = menus.getJSONObject(i);
				ExtraMenu m = JsonUtil.jsonToObject(o.toString(), ExtraMenu.class);
				// contains relies on ExtraMenu's equals, so what counts as a repeat depends on how
				// that class compares entries.
				if(!DataCenter.exploringExtraMenu.contains(m)) {
					DataCenter.exploringExtraMenu.add(m);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataCenter.getInstance().callBacks(flag.GET_EXPLORING_MENU_SUCCESS);
	}
}
