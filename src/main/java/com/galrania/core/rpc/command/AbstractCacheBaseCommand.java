/*
 * Command base that serves a versioned file cache before running the real work. preGo finds the
 * local version from cache file names and asks the subclass for the remote version. It returns the
 * cached bytes only when no remote version is given or the two match. A null from preGo makes
 * AbstractCommand run go and then postGo, which stores a successful result under the remote
 * version.
 */
package com.galrania.core.rpc.command;

import android.content.Context;
import android.text.TextUtils;

import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.cache.RpcCacheManager;
import com.galrania.core.ui.SimpleDialog;
import com.galrania.core.util.LogUtil;

/**
 * 缓存基础类
 * 
 */
public abstract class AbstractCacheBaseCommand extends AbstractCommand {

    protected Context context;

    /**
     * Set in preGo and reused by postGo in the same run, together with remoteVer.
     */
    private String localVer;

    private String remoteVer;

    public AbstractCacheBaseCommand(Context context) {
        this.context = context;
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
        // Shows the failure message in a dialog only when both context and result are present.
        if (context != null && result != null)
            new SimpleDialog(context).show(result.message);
    }

    @Override
    protected Result preGo() {
        // If getCahcheKey is not overridden it returns null, and doInBackground never calls this
        // method.
        localVer = getLocalVer(getCahcheKey());
        Result result = null;
        if (!TextUtils.isEmpty(localVer)) {
            remoteVer = getRemoteVer(localVer);
            // Example: local "3" with remote "3" or empty reads the cache; remote "4" skips it, so
            // fresh data is fetched.
            if (TextUtils.isEmpty(remoteVer) || localVer.equals(remoteVer)) {
                result = new Result();
                try {
                    result.object = RpcCacheManager.getInstance().readCache(getCahcheKey(), localVer);
                    if (result.object == null)
                        result = null;
                } catch (Exception e) {
                    LogUtil.d("read cache caught exception", e.getClass().getName());
                    result = null;
                }
            }
        }
        return result;
    }

    private String getLocalVer(String cacheKey) {
        return RpcCacheManager.getInstance().getLocalVer(cacheKey);
    }

    @Override
    protected void postGo(Result result) {
        try {
            // A null result makes this line throw, and the catch below only logs it.
            if (result.status == 0)
                RpcCacheManager.getInstance().writeCache(getCahcheKey(), result.object,
                        remoteVer != null ? remoteVer : getRemoteVer(localVer));
        } catch (Exception e) {
            LogUtil.d("read cache caught exception", e.getClass().getName());
        }
    }

    /**
     * 获取远程版本号
     * 
     * @param localVer 本地版本号
     * @return
     */
    abstract String getRemoteVer(String localVer);
}
