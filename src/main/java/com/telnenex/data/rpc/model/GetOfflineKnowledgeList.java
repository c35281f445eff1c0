/*
 * Rebuilds DataCenter.offlineKnowledgeList from the local download table, with no network request:
 * each stored record whose body and path are non-empty and whose file still exists is parsed from
 * its JSON body into a Knowledge and added. GET_OFFLINE_LIST_SUCCESS is broadcast afterwards, even
 * when no record qualified.
 */
package com.telnenex.data.rpc.model;

import android.text.TextUtils;

import com.telnenex.data.DataCenter;
import com.telnenex.data.db.VideoDownloadDBDao;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.model.VideoDownloadDBRecord;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.io.File;
import java.util.List;

public class GetOfflineKnowledgeList {

	public void execute() {
		DataCenter.offlineKnowledgeList.clear();
		List<VideoDownloadDBRecord> recordList = VideoDownloadDBDao
				.getInstance().doQueryAll();
		if (recordList != null && recordList.size() > 0) {
			for (VideoDownloadDBRecord record : recordList) {
				if (record != null && !TextUtils.isEmpty(record.getBody())
						&& !TextUtils.isEmpty(record.getPath())) {
					File file = new File(record.getPath());
					// Records whose downloaded file is gone are skipped, so the list holds only
					// media still on the device.
					if (file.exists()) {
						Knowledge k = JsonUtil.jsonToObject(record.getBody(),
								Knowledge.class);
						if (k != null) {
							DataCenter.offlineKnowledgeList.add(k);
							LogUtil.d("offlineKnowledgeList", k.getKnowledgeName());
						}
					}
				}
			}
		}

		DataCenter.getInstance().callBacks(
				DataCenter.flag.GET_OFFLINE_LIST_SUCCESS);
	}
}
