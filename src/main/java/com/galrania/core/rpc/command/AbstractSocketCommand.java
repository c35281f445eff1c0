/*
 * Runs a socket request as an AsyncTask. onPreExecute blocks a second start of the same instance,
 * and doInBackground checks that a request is supplied. go then hands this command to the
 * subclass's SocketTemplate. Only failures are routed back, to no.
 */
package com.galrania.core.rpc.command;

import android.os.AsyncTask;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.socket.SocketTemplate;
import com.galrania.core.util.Assert;

/**
 * 封装SocketCommand的执行，让它更像一个Android的AsyncTask
 * 
 * 
 */
public abstract class AbstractSocketCommand extends AsyncTask<Object, Object, Result> implements SocketCommand {

    /**
     * 正在运行，主要用来控制命令的重复执行，避免多次调用
     */
    private boolean runing = false;

    protected void ready() {

    }

    @Override
    protected final void onPreExecute() {

        // The flag is never cleared, so each instance can start only once.
        if (runing)
            throw new CmdHasRunningException("The command is running,Please check your coding !!!");
        runing = true;
        ready();
        super.onPreExecute();
    }

    @Override
    protected final Result doInBackground(Object... params) {
        // Checked before anything is sent, so a missing request fails on the background thread
        // before go.
        Assert.notNull(getRequest(), "please provide your MessageRequest!!!");
        return go();
    }

    @Override
    public Result go() {
        SocketTemplate template = getSocketTemplate();
        return template.sendMessage(this);
    }

    public abstract SocketTemplate getSocketTemplate();

    /**
     * Status zero produces no callback at all; this class never invokes yes.
     */
    @Override
    protected final void onPostExecute(Result result) {
        // 只在失败时回调
        if (result.status != 0) {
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

}
