/*
 * Loads a page of the user's scores with a form POST into DataCenter.scoreList and keeps
 * DataCenter.scoreSum in step with the server's count. Page zero replaces the list, and later
 * pages append to it. GET_SCORE_LIST_SUCCESS is broadcast after any response, even one that failed
 * to parse. A failed request runs the base handling and then broadcasts GET_SCORE_LIST_FAILED.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Score;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScoreList extends BaseCommand {

    /**
     * These initial values are overwritten by every constructor, since each one ends in the
     * (start, size) form.
     */
    private int start = DEFAULT_START;
    private int size = DEFAULT_SIZE;

    private static final int DEFAULT_START = 0;
    private static final int DEFAULT_SIZE = 10;

    public GetScoreList(int start, int size) {
        this.start = start;
        this.size = size;
    }

    public GetScoreList() {
        this(DEFAULT_START);
    }

    public GetScoreList(int start) {
        this(start, DEFAULT_SIZE);
    }

    @Override
    public String getRequestUrl() {
        return "http://elearn.example/index.php?r=personal/scoreList";
    }

    @Override
    public HashMap<String, String> getRequestParamters() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("start", start + "");
        paramters.put("size", size + "");
        return paramters;
    }

    @Override
    public Result go(String url, HashMap<String, String> paramters) {
        LogUtil.d("elearn.info", "GetScoreList.go()");
        return new HttpTemplate().postForForm(url, paramters);
    }

    @Override
    public void yes(Result result) {
        LogUtil.d("elearn.info", "GetScoreList.yes()");

        try {
            if (start == DEFAULT_START) {
                DataCenter.scoreList.clear();
            }

            JSONObject json = new JSONObject(result.object.toString());
            int scoreSum =json.getInt("count");
            // A count of zero leaves the previous total: after page 0 reports 25, a later page
            // answering 0 keeps scoreSum at 25.
            if (scoreSum > 0) {
                DataCenter.scoreSum = scoreSum;
            }
            JSONArray scores = json.getJSONArray("result");
            for (int i = 0; i < scores.length(); i++) {
                JSONObject o = scores.getJSONObject(i);
                Score s = JsonUtil.jsonToObject(o.toString(), Score.class);
                // Entries that do not map to a Score are skipped rather than added as null.
                if (s != null) {
                    DataCenter.scoreList.add(s);
                }
            }
            // An empty list after parsing forces the total to 0, so a first page with no scores
            // clears any count kept from earlier.
            if (DataCenter.scoreList.size() <= 0) {
                DataCenter.scoreSum = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataCenter.getInstance()
                .callBacks(DataCenter.flag.GET_SCORE_LIST_SUCCESS);
    }

    @Override
    public void no(Result result) {
        LogUtil.d("elearn.error", "GetScoreList.no()");
        super.no(result);
        DataCenter.getInstance()
                .callBacks(DataCenter.flag.GET_SCORE_LIST_FAILED);
    }

}
