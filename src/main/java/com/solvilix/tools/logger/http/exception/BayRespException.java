package com.solvilix.tools.logger.http.exception;

/**
 * A data error: the envelope's status_code is not 0 (the code is not kept: no caller reads it).
 */
public class BayRespException extends RespException {

    public BayRespException(String msg, int statusCode) {
        super(msg);
    }
}
