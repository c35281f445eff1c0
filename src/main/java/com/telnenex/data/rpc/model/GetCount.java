package com.telnenex.data.rpc.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnenex.data.DataCenter;
import com.telnenex.data.DataCenter.flag;
import com.telnenex.data.model.Count;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 获取个人消息数和公共消息分类数请求类
 */
public class GetCount extends BaseCommand {

	/**
	 * Used only to reach the "ceibs_count" preferences.
	 */
	private Context ctx;
	public GetCount (Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public String getRequestUrl() {
		// go() ignores both the address and the parameters and always requests a fixed address.
		return null;
	}

	@Override
	public HashMap<String, String> getRequestParamters() {
		return null;
	}

	@Override
	public Result go(String url, HashMap<String, String> paramters) {
		HttpTemplate ht = new HttpTemplate();
		return ht.exchange("http://learning.example/index.php?r=personal/allCount");
	}


	@Override
	public void yes(Result r) {
		try {
			// A missing result or body does nothing, and no callback fires.
			if(r != null && r.object != null) {
				JSONObject json = new JSONObject((String)r.object);
				// DataCenter.mCount is replaced by a new object on every successful response.
				DataCenter.mCount = JsonUtil.jsonToObject(json.toString(), Count.class);
				// publicCount is read as text and parsed as its own object; the map is then
				// rebuilt from it after being cleared.
				JSONObject js = new JSONObject(json.getString("publicCount"));
				DataCenter.mCount.getPublicCountMap().clear();
				for(Iterator<?> it = js.keys(); it != null && it.hasNext();) {
					String key = (String)it.next();
					// Empty keys are skipped.
					if(TextUtils.isEmpty(key)) continue;
					int c = js.getInt(key);
					DataCenter.mCount.getPublicCountMap().put(key, c);
				}
				// The unread flag is saved before listeners run, so they read the updated value.
				saveCount();
				DataCenter.getInstance().callBacks(flag.GET_COUNT_SUCCESS);
				LogUtil.d("-Count-", 
				"StudyCount:" + DataCenter.mCount.getStudyCount() + 
				"AbilityCount:" + DataCenter.mCount.getAbilityCount() + 
				"MessageCOunt:" + DataCenter.mCount.getMessageCountInt() + 
				"PublicCountMap:" + DataCenter.mCount.getPublicCountMap().toString()
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存公共消息是否有未读的标记
	 */
	private void saveCount() {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("ceibs_count", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// OR over all kinds: one kind with new messages sets the flag.
			boolean hasNew = false;
			for(String kind : DataCenter.mCount.getPublicCountMap().keySet()) {
				hasNew |= publicHasNew(kind);
			}
			editor.putBoolean("public_has_new", hasNew);
			// Only the flag is written here; per-kind local counts are read but never updated.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查某分类下消息是否存在未读
	 */
	private boolean publicHasNew(String kind) {
		boolean result = false;
		// Only these five kinds can set the unread flag; any other kind is ignored.
		if (!TextUtils.isEmpty(kind)
				&& (kind.equals("002001") || kind.equals("002002")
						|| kind.equals("002004") || kind.equals("002005") || kind
							.equals("002003"))) {
			if(DataCenter.mCount.getPublicCountMap().containsKey(kind)) {
				int count = DataCenter.mCount.getPublicCountMap().get(kind);
				// A kind with no stored count defaults to 0, so any positive server count is new;
				// e.g. server 5 against local 3 is new, 3 against 3 is not.
				int localCount = ctx.getSharedPreferences("ceibs_count", Context.MODE_PRIVATE).getInt(kind, 0);
				if(count > localCount) {
					result = true;
				}
			}
		}
		return result;
	}
}
