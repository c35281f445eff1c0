/*
 * Runs a knowledge search with a form POST that sends the search text, the paging window and the
 * sort order, and fills DataCenter.searchKnowledgeList with the results. A start of 0 begins a new
 * search by clearing the list, and other offsets append. The hit total is stored per search text
 * under "SEARCH_LIST_" plus the text, and GET_SEARCH_LIST_SUCCESS is broadcast after every
 * response.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Knowledge;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;
import com.galrania.core.util.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSearchKnowledgeList extends BaseCommand {

    private String param, order;
    private int start, size;

    /**
     * Starts at offset 0; the three-argument constructor adds a page size of 10.
     */
    public GetSearchKnowledgeList(String param, String order) {
        this(param, 0, order);
    }

    public GetSearchKnowledgeList(String param, int start, String order) {
        this(param, start, 10, order);
    }

    public GetSearchKnowledgeList(String param, int start, int size, String order) {
        this.param = param;
        this.start = start;
        this.size = size;
        this.order = order;
    }

    @Override
    public String getRequestUrl() {
        return "http://elearn.example/index.php?r=knowlege/searchknowledgebybc";
    }

    @Override
    public HashMap<String, String> getRequestParamters() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("param", param);
        paramters.put("start", start + "");
        paramters.put("size", size + "");
        paramters.put("order", order);
        return paramters;
    }

    @Override
    public Result go(String url, HashMap<String, String> paramters) {
        LogUtil.d("elearn.info", "GetSearchKnowledgeList.go()");
        return new HttpTemplate().postForForm(url, paramters);
    }

    @Override
    public void yes(Result result) {
        LogUtil.d("elearn.info", "GetSearchKnowledgeList.yes()");

        try {
            // Only a start of 0 clears, so the next page of the same search must pass the running
            // offset.
            if (start == 0) {
                DataCenter.searchKnowledgeList.clear();
            }

            JSONObject json = new JSONObject(result.object.toString());
            JSONArray jsonArray = json.getJSONArray("result");
            // Only non-empty pages store the total: param "java" with count 37 stores 37 under
            // "SEARCH_LIST_java".
            if (jsonArray.length() > 0) {
                DataCenter.putSize("SEARCH_LIST_" + param,
                        json.getInt("count"));
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                Knowledge k = JsonUtil.jsonToObject(o.toString(),
                        Knowledge.class);
                DataCenter.searchKnowledgeList.add(k);
            }
        } catch (Exception e) {
            // A bad response ends parsing with the results added so far and still reaches the
            // success broadcast.
            e.printStackTrace();
        }

        DataCenter.getInstance().callBacks(DataCenter.flag.GET_SEARCH_LIST_SUCCESS);
    }

}
