/*
 * Fetches the full list of ability categories with a parameterless request and replaces
 * DataCenter.talentCategoryList with the parsed result. yes signals success, or failure when the
 * body cannot be parsed. no signals failure after the base handling.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.TalentCategory;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

/**
 * 获取能力分类列表
 * 
 */
public class GetTalentCategory extends BaseCommand {

	@Override
	public String getRequestUrl() {
		return "http://server.example/index.php?r=ability/list";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		// No form fields are needed; go calls exchange with the URL alone and does not use this
		// map.
		return null;
	}

	@Override
	public Result go(String requestUrl, HashMap<String, String> paramters) {
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.exchange(requestUrl);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "GetTalentCategory.yes()");
		// Clearing before parsing means a reply that fails to parse leaves the list empty rather
		// than holding the previous categories.
		DataCenter.talentCategoryList.clear();
		try {
			DataCenter.talentCategoryList.addAll(JsonUtil.jsonToList((String) result.object, TalentCategory.class));
		} catch (Exception e) {// 回复无法解析
			LogUtil.d("ceibs.error", "GetTalentCategory.yes(): JSON解析出错");
			DataCenter.getInstance().callBacks(DataCenter.flag.GET_TALENT_CATEGORY_FAILED);
			// Returning here keeps the success flag below from also being sent.
			return;
		}
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_TALENT_CATEGORY_SUCCESS);
	}

	@Override
	public void no(Result result) {
		super.no(result);
		LogUtil.d("ceibs.error", "GetTalentCategory.no()");
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_TALENT_CATEGORY_FAILED);
	}

}
