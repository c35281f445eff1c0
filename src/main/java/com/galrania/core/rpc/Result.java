package com.galrania.core.rpc;

/**
 * Result is the abstract entity of Socket Communication
 * 
 */
public class Result {

    /** 状态码 */
    public int status = 0;
    
    /**
     * Status 0 means success. This text is shown in the default failure dialogs.
     */
    public String message;

    /** 执行结果 */
    public Object object = null;
}
