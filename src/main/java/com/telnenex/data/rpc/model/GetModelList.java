/*
 * Downloads the model list with a GET request that has no parameters, and replaces
 * DataCenter.mModelList with the parsed Model objects. yes fires the success flag when parsing
 * succeeds. On any parse error it passes the result to no, which fires the failure flag instead.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Model;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetModelList extends BaseCommand {

	@Override
	public String getRequestUrl() {
		return "http://app.example/index.php?r=knowlege/GetModel";
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		return null;
	}

	@Override
	public Result go(String request, HashMap<String, String> param) {
		LogUtil.d("ceibs.info","GetModuleTag.go()");
		HttpTemplate httpTemplate = new HttpTemplate();
		return httpTemplate.exchange(request);
	}

	@Override
	public void yes(Result result) {
		LogUtil.d("ceibs.info", "GetModuleTag.yes()");
		try {
			// The list is cleared before parsing, so a failed parse leaves it empty or holding
			// only the models read before the error.
			DataCenter.mModelList.clear();
				JSONObject json = new JSONObject(result.object.toString());
				JSONArray models = json.getJSONArray("model");
				for(int i = 0; i < models.length(); i++){
					// Each array element is read as a string and then parsed into a Model.
					DataCenter.mModelList.add(JsonUtil.jsonToObject(models.getString(i), Model.class));	
				}
		} catch (Exception e) {
			e.printStackTrace();
			// The early return keeps the success flag from also being sent.
			no(result);
			return;
		}
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_MODEL_LIST_SUCCESS);	 
		
	}
	
	@Override
	public void no(Result result) {
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_MODEL_LIST_FAILED);
	}

}
