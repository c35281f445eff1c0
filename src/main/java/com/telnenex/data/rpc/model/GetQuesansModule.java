/*
 * Loads the question-and-answer module list with a plain exchange call that sends no parameters
 * and expects a top-level JSON array. Each element becomes a Module in
 * DataCenter.quesansModuleList, which is rebuilt on every response. The list is sorted and then
 * given a leading catch-all entry before GET_QUESTION_ANSWER_MODULE_SUCCESS is broadcast.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Module;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetQuesansModule extends BaseCommand {

	@Override
	public String getRequestUrl() {
		return "http://elearn.example/index.php?r=qa/findSecondModel";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		return null;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		LogUtil.d("elearn.info", "GetQuesansModule.go()");
		return new HttpTemplate().exchange(url);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("elearn.info", "GetQuesansModule.yes()");
		try {
			DataCenter.quesansModuleList.clear();
			JSONArray jsonArray = new JSONArray(result.object.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Module module = JsonUtil.jsonToObject(o.toString(),
						Module.class);
				DataCenter.quesansModuleList.add(module);
			}

			// Sorts by type, highest first: modules with types 1, 3 and 2 come out as 3, 2, 1.
			Collections.sort(DataCenter.quesansModuleList,
					new Comparator<Module>() {

						@Override
						public int compare(Module lhs, Module rhs) {
							return rhs.getType() - lhs.getType();
						}
					});

			// Added after sorting so this '全部模块' (all modules) entry sits at index 0. If parsing
			// fails earlier, the list keeps the modules added so far, unsorted and without this
			// entry.
			DataCenter.quesansModuleList.add(0, new Module("", "全部模块", -1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		DataCenter.getInstance().callBacks(
				DataCenter.flag.GET_QUESTION_ANSWER_MODULE_SUCCESS);
	}

}
