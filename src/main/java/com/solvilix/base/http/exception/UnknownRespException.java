/*
 * Response failure of unknown cause, which can wrap the underlying throwable as its cause.
 */
package com.solvilix.base.http.exception;

/**
 * 未知原因导致的异常
 */
public class UnknownRespException extends RespException {

    public UnknownRespException(String message) {
        super(message);
    }

    public UnknownRespException(String message, Throwable cause) {
        super(message, cause);
    }
}
