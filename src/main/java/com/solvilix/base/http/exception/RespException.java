/*
 * Base checked exception for failures while getting a response result. The message is kept in its
 * own field and returned by the overridden getMessage, so callers see it even though the
 * superclass message is never set.
 */
package com.solvilix.base.http.exception;

/**
 * 获取请求结果时抛出
 */
public class RespException extends Exception {
    private String msg;

    public RespException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }


    public RespException(String msg, Throwable cause) {
        // Only the cause reaches the superclass, so the superclass text comes from the cause;
        // getMessage still returns msg.
        super(cause);
        this.msg = msg;
    }
}
