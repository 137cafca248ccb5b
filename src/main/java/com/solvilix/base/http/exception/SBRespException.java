/*
 * Exception for a response whose status code marks a failure, carrying that code and, when given,
 * the error payload as JSON.
 */
package com.solvilix.base.http.exception;

import com.google.gson.JsonElement;

/**
 * A data error: the envelope's status_code is not 0.
 */
public class SBRespException extends RespException {

    private int statusCode;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private JsonElement errorData;

    public SBRespException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public SBRespException(String msg, int statusCode, JsonElement errorData) {
        this(msg, statusCode);
        this.errorData = errorData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JsonElement getErrorData() {
        return errorData;
    }
}
