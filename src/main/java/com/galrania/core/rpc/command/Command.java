package com.galrania.core.rpc.command;

import com.galrania.core.rpc.Result;

/**
 * 业务命令，提供业务执行，成功、错误处理逻辑
 * 
 * 
 */
public interface Command {

    /**
     * 执行业务
     * 
     * @return
     */
    Result go();

    /**
     * 执行命令成功之后要进行的回调处理
     * @param result
     */
    void yes(Result result);

    /**
     * 执行命令失败之后要进行的回调处理
     * @param result
     */
    void no(Result result);

    /**
     * 返回命令执行的超时时间
     * @return
     */
    int getTimeOutSecond();

}
