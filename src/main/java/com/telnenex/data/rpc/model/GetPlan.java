/*
 * Fetches one page of training plans with a form POST. Type "1" fills DataCenter.requiredPlanList
 * and type "0" fills DataCenter.electivePlanList. Fetching the first page replaces the chosen
 * list, and later offsets append to it, so callers page by raising start. Once parsing ends,
 * whether it succeeded or not, a success flag for the plan type is broadcast. A failed request
 * broadcasts GET_PLAN_FAILED instead.
 */
package com.telnenex.data.rpc.model;

import com.telnenex.data.DataCenter;
import com.telnenex.data.model.Plan;
import com.telnenex.data.rpc.base.BaseCommand;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取已经安排好的 课程包
 * <p>
 * type 1必修 0选修
 */
public class GetPlan extends BaseCommand {

    /**
     * Compared with equalsIgnoreCase in yes, so it must not be null; values other than "1" and "0"
     * fill no list.
     */
    private String type;
    private int start;
    private int size;

    private static int DEFAULT_START = 0;
    private static int DEFAULT_SIZE = 10;

    public GetPlan(String type) {
        this.type = type;
        this.start = DEFAULT_START;
        this.size = DEFAULT_SIZE;
    }

    public GetPlan(String type, int start) {
        this.type = type;
        this.start = start;
        this.size = DEFAULT_SIZE;
    }

    public GetPlan(String type, int start, int size) {
        this.type = type;
        this.start = start;
        this.size = size;
    }

    @Override
    public String getRequestUrl() {
        return "http://elearn.example/index.php?r=trainplan/list";
    }

    @Override
    public HashMap<String, String> getRequestParamters() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("type", type);
        paramters.put("start", start + "");
        paramters.put("size", size + "");
        // The year filter is always sent, as an empty value.
        paramters.put("year", "");
        return paramters;
    }

    @Override
    public Result go(String url, HashMap<String, String> paramters) {
        LogUtil.d("elearn.info", "GetPlan.go()");
        return new HttpTemplate().postForForm(url, paramters);
    }

    @Override
    public void yes(Result result) {
        LogUtil.d("elearn.info", "GetPlan.yes()");

        try {


            // Only the first page clears: start 0 empties the list before adding, while start 10
            // keeps the first ten plans and appends after them.
            if (start == DEFAULT_START) {
                if (type.equalsIgnoreCase("1")) {
                    DataCenter.requiredPlanList.clear();
                } else if (type.equalsIgnoreCase("0")) {
                    DataCenter.electivePlanList.clear();
                }
            }

            JSONObject json = new JSONObject((String) result.object);
            JSONArray plans = new JSONArray(json.getJSONArray("result")
                    .toString());
            for (int i = 0; i < plans.length(); i++) {
                JSONObject o = plans.getJSONObject(i);
                Plan p = new Plan(o.getString("planId"), o.getString("planImg"),
                        o.getString("planName"), o.getString("planCount"),
                        o.getString("planunsrc"), o.getString("planEndTime"),
                        o.getString("planStartTime"));

                // A plan whose id DataCenter.getPlan already resolves is dropped, so a repeated or
                // overlapping page adds no second copy.
                if (DataCenter.getPlan(o.getString("planId")) == null) {
                    if (type.equalsIgnoreCase("1")) {
                        DataCenter.requiredPlanList.add(p);
                    } else if (type.equalsIgnoreCase("0")) {
                        DataCenter.electivePlanList.add(p);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed response or a missing field stops parsing here; plans added before the
            // failure stay in the list.
            e.printStackTrace();
        }

        // Any type other than "1" reports the elective flag, including a type that filled no list.
        if (type.equalsIgnoreCase("1")) {
            DataCenter.getInstance().callBacks(
                    DataCenter.flag.GET_REQUIRED_PLAN_SUCCESS);
        } else {
            DataCenter.getInstance().callBacks(
                    DataCenter.flag.GET_ELECTIVE_PLAN_SUCCESS);
        }

    }

    @Override
    public void no(Result result) {
        LogUtil.d("elearn.error", "GetPlan.no()");
        super.no(result);

        DataCenter.getInstance()
                .callBacks(DataCenter.flag.GET_PLAN_FAILED);
    }
}
