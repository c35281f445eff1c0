/*
 * Fetches the daily recommendation for one past day and writes it into the matching existing entry
 * of DataCenter.recommendList rather than adding a new one. The day is given as its distance from
 * today. That distance indexes recommendList, is sent negated to the server, and is passed back as
 * a string to the UpdateNotice given to the constructor. Every outcome is reported through that
 * UpdateNotice, not through a DataCenter broadcast.
 */
package com.telnenex.data.rpc.model;

import android.util.Log;

import com.telnenex.data.DataCenter;
import com.telnenex.data.UpdateNotice;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// 获取指定日期的“今日推荐”
public class GetRecommend extends BaseCommand {

    private UpdateNotice updateNotice;
    private int distanceToday;

    public GetRecommend(UpdateNotice updateNotice, int distanceToday) {
        this.updateNotice = updateNotice;
        // Stored negated: passing 3 sends "-3" to the server, while -distanceToday gives back 3
        // for the list index and the callback id.
        this.distanceToday = -distanceToday;
    }

    @Override
    public String getRequestUrl() {
        return "http://elearn.example/index.php?r=knowlege/getRecommend";
    }

    @Override
    public HashMap<String, String> getRequestParamters() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("distanceToday", distanceToday + "");
        return paramters;
    }

    @Override
    public Result go(String url, HashMap<String, String> paramters) {
        Log.e("elearn.info", "GetRecommend.go()");
        return new HttpTemplate().postForForm(url, paramters);
    }

    @Override
    public void yes(Result result) {
        Log.e("elearn.info", "GetRecommend.yes()");

        try {
            JSONObject jo = new JSONObject((String) result.object);

            String time = jo.getString("count");

            Knowledge knowledge = null;
            try {
                // An index outside the list throws and the exception is swallowed, so knowledge
                // stays null and the branch below reports failure.
                knowledge = DataCenter.recommendList.get(-distanceToday);
            } catch (Exception e) {
            }
            if (knowledge == null) {// 列表中已没有这一天（如已注销）：取到的推荐无处存放
                updateNotice.callback(-distanceToday + "", DataCenter.flag.GET_RECOMMEND_FAILED);
                return;
            }

            // The time from "count" is set before the result is checked, so it stays on the entry
            // even when the empty-result branch reports failure.
            knowledge.setRecommendTime(time);

            // "result" is read as a JSON string and parsed into a list here.
            List<Knowledge> list = JsonUtil.jsonToList(
                    jo.getString("result"), Knowledge.class);

            if (list != null && list.size() >= 1) {
                // The existing entry is updated in place from the first result, and any further
                // results are ignored.
                knowledge.copy(list.get(0));
            } else {
                Log.e("elearn.error", "GetRecommend，" + -distanceToday
                        + "天前的“今日推荐”为空");
                updateNotice.callback(-distanceToday + "",
                        DataCenter.flag.GET_RECOMMEND_FAILED);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

            updateNotice
                    .callback(-distanceToday + "", DataCenter.flag.GET_RECOMMEND_FAILED);
            return;
        }

        updateNotice.callback(-distanceToday + "", DataCenter.flag.GET_RECOMMEND_SUCCESS);
    }

    @Override
    public void no(Result result) {
        Log.e("elearn.info", "GetRecommend.no()");
        // Failure is reported to the UpdateNotice before the base class handles the result.
        updateNotice.callback(-distanceToday + "", DataCenter.flag.GET_RECOMMEND_FAILED);
        super.no(result);
    }

}
