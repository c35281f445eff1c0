package com.galrania.core.rpc.command;

import com.galrania.core.rpc.socket.IMessageRequest;

/**
 * Socket业务命令，提供请求参数对象
 * 
 */
public interface SocketCommand extends Command {
    /**
     * 提供请求对象
     * 
     * @return
     */
    IMessageRequest getRequest();

}
