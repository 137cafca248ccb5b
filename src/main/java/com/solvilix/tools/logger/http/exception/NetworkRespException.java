/*
 * Subclass of the logger's RespException that adds only its own type, passing the message up
 * unchanged.
 */
package com.solvilix.tools.logger.http.exception;

public class NetworkRespException extends RespException {

    public NetworkRespException(String msg) {
        super(msg);
    }
}
