/*
 * Subclass of the logger's RespException that adds only its own type, passing the message up
 * unchanged.
 */
package com.solvilix.tools.logger.http.exception;

public class UnknownRespException extends RespException {

    public UnknownRespException(String msg) {
        super(msg);
    }
}
