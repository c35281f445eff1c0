/*
 * Command base with caching switched off: preGo and postGo are final no-ops and the cache key
 * stays null, so only go runs. Subclasses must override go to return a non-null Result, because
 * onPostExecute reads its status.
 */
package com.galrania.core.rpc.command;

import com.galrania.core.rpc.Result;

/**
 * 不使用缓存的基础命令
 * 
 * <br>
 * 需要执行业务的情况子类重写{@link #go()}
 * <br>
 * 需要回退的情况子类重写{@link #yes(Result)}或{@link #no(Result)}
 * 
 */
public class NoCacheBaseCommand extends AbstractCommand {


    @Override
    public Result go() {
        return null;
    }

    /**
     * 需要回退的情况子类重写
     */
    @Override
    public void yes(Result result) {

    }

    @Override
    public void no(Result result) {

    }

    @Override
    protected final Result preGo() {
        return null;
    }

    @Override
    protected final void postGo(Result result) {
    }
}
