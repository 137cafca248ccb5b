package com.solvilix.tools.logger.http.exception;

/**
 * An HTTP error status (the code is not kept: no caller reads it).
 */
public class HttpRespException extends RespException {

    public HttpRespException(int httpCode, String msg) {
        super(msg);
    }
}
