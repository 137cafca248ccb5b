/*
 * Root of the logger's failure types; it extends the base HTTP RespException and only forwards the
 * message.
 */
package com.solvilix.tools.logger.http.exception;

/**
 * A failed log request.
 */
public class RespException extends com.solvilix.base.http.exception.RespException {

    public RespException(String msg) {
        super(msg);
    }
}
