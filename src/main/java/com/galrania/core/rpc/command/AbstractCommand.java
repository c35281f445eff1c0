/*
 * Fixes the steps a command runs as an AsyncTask. ready runs on the UI thread. The background step
 * runs preGo, falling back to go plus postGo when preGo returns null, or runs go alone when there
 * is no cache key. onPostExecute routes by status: zero goes to yes, anything else to no. Transfer
 * progress flows from notifyUpdate through publishProgress to update on the UI thread.
 */
package com.galrania.core.rpc.command;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.http.DataTransferListener;

/**
 * <p> 
 * Title: </p> 
 * <p> 
 * Description: 这里从某种相同来说是模版模式<br>好处就是对command客户端（activity）需要操作的步骤固定下来。</p> 
 * <p> 
 */
public abstract class AbstractCommand extends AsyncTask<Object, Object, Result> implements Command, DataTransferListener {

    /**
     * 开始之前的准备工作
     */
    protected void ready() {

    }

    @Override
    protected final void onPreExecute() {
        ready();
        super.onPreExecute();
    }
    
    @Override
    protected final Result doInBackground(Object... params) {
        Result result = null;
        // Caching is opt-in: a null or empty key from getCahcheKey skips preGo and postGo
        // entirely.
        if (!TextUtils.isEmpty(getCahcheKey())) {
            //先尝试读取缓存，没有则执行命令并写入缓存
            result = preGo();
            if (result == null) {
                result = go();
                postGo(result);
            }
        } else {
            result = go();
        }
        return result;
    }

    /**
     * 返回缓存key值
     * 
     * @return
     */
    protected String getCahcheKey() {
        return null;
    }

    /**
     * 预先处理
     * 
     * @return
     */
    protected abstract Result preGo();

    /**
     * 后续处理
     * 
     * @param result
     */
    protected abstract void postGo(Result result);

    @Override
    public final void notifyUpdate(long planSize, long curSize) {
        // The values are boxed as Long, matching the casts in onProgressUpdate.
        publishProgress(planSize, curSize);
    }

    /**
     * 更新UI
     * 
     * @param planSize
     * @param curSize
     */
    protected void update(long planSize, long curSize) {

    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Expects exactly two Long values in this order, as published by notifyUpdate.
        long planSize = (Long) values[0];
        long curSize = (Long) values[1];
        update(planSize, curSize);
    }

    @Override
    protected final void onPostExecute(Result result) {
        // The result must not be null, because its status is read directly; it comes from preGo or
        // go.
        if (result.status == 0) {
            yes(result);
        } else {
            no(result);
        }
    }

    /**
     * 返回命令执行的超时时间
     * 
     * @return
     */
    @Override
    public int getTimeOutSecond() {
        
        return 0;
    }

    /**
     * 断点续传检查点
     * @return
     */
    protected boolean hasNext(){
        return false;
    }

}
