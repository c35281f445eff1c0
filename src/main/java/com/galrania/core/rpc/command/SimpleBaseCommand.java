/*
 * Command base with an unversioned file cache: entries are stored with an empty version, so the
 * key alone selects the file. preGo returns cached bytes when present and postGo stores successful
 * results. Both run only if a subclass overrides getCahcheKey to return a non-empty key.
 */
package com.galrania.core.rpc.command;

import android.content.Context;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.cache.RpcCacheManager;
import com.galrania.core.ui.SimpleDialog;
import com.galrania.core.util.LogUtil;

/**
 * Simple方式
 * 
 * <br>
 * 需要cache数组的情况子类重写{@link #go()}
 * <br>
 * 需要回退的情况子类重写{@link #yes(Result)}或{@link #no(Result)}
 * 
 */
public class SimpleBaseCommand extends AbstractCommand {

    protected Context context;

    /**
     * @param context
     */
    public SimpleBaseCommand(Context context) {
        this.context = context;
    }

    /**
     * Without a context, no shows no dialog.
     */
    public SimpleBaseCommand() {

    }

    @Override
    public Result go() {
        return null;
    }

    /**
     * 需要cache数组的情况子类重写
     */
    @Override
    public void yes(Result result) {

    }

    /**
     * 需要cache数组的情况子类重写
     */
    @Override
    public void no(Result result) {
        if(context!=null&&result!=null)
            new SimpleDialog(context).show(result.message);
    }

    @Override
    protected Result preGo() {
        Result result = new Result();
        try {
            // An empty version makes the file name "<key>_".
            result.object = RpcCacheManager.getInstance().readCache(getCahcheKey(), "");
            // A missing file yields null here, which tells AbstractCommand to run go.
            if (result.object == null)
                result = null;
        } catch (Exception e) {
            LogUtil.d("read cache caught exception",e.getClass().getName());
            result=null;
        }
        return result;
    }


    @Override
    protected void postGo(Result result) {
        try{
            // Only status zero is cached; failed results are never written.
            if (result.status == 0)
                RpcCacheManager.getInstance().writeCache(getCahcheKey(), result.object, "");
        } catch (Exception e) {
            LogUtil.d("read cache caught exception",e.getClass().getName());
        }
    }

    @Override
    protected String getCahcheKey() {
        return null;
    }
}
