/*
 * Unchecked exception, through NestedRuntimeException, thrown when AbstractSocketCommand is
 * started while its running flag is set; the constructors forward a message and cause.
 */
package com.galrania.core.rpc.command;

import com.galrania.core.util.NestedRuntimeException;

/**
 * 命令正在运行时重复执行抛出的异常
 * 
 */
public class CmdHasRunningException extends NestedRuntimeException {

    private static final long serialVersionUID = 7410076607157856115L;

    /**
     * @param msg
     */
    public CmdHasRunningException(String msg) {
        super(msg);
    }

    /**
     * @param msg
     * @param cause
     */
    public CmdHasRunningException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
