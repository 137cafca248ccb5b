/*
 * Response failure caused by the network; it carries only a message.
 */
package com.solvilix.base.http.exception;

/**
 * 网络异常
 */
public class NetworkRespException extends RespException {
    public NetworkRespException(String message) {
        super(message);
    }
}
