/*
 * Downloads the square tag list with a GET request that has no parameters. The tags are rebuilt
 * into DataCenter.squareTagList, keeping only non-empty strings and dropping repeats, and
 * listeners are notified afterwards.
 */
package com.telnenex.data.rpc.model;

import android.text.TextUtils;

import com.telnenex.data.DataCenter;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetModuleTag extends BaseCommand {

	@Override
	public String getRequestUrl() {
		return "http://app.example/index.php?r=knowlege/gettag";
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
			DataCenter.squareTagList.clear();
				JSONObject json = new JSONObject(result.object.toString());
				JSONArray tags = json.getJSONArray("tag");
				for(int i = 0; i < tags.length(); i++){
					String tag = tags.getString(i);
					// Empty strings and repeats are skipped, so ["a", "", "a", "b"] yields ["a",
					// "b"] in first-seen order. contains scans the list, one pass per tag.
					if(!TextUtils.isEmpty(tag) && !DataCenter.squareTagList.contains(tag)){
						DataCenter.squareTagList.add(tag);
					}	
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fires even if parsing failed, leaving the list cleared or only partly filled.
		DataCenter.getInstance().callBacks(DataCenter.flag.GET_SQUARE_MODULE_TAG_SUCCESS);	 
		
	}

}
