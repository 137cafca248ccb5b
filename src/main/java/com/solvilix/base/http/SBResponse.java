package com.solvilix.base.http;

import com.google.gson.JsonElement;

/**
 * The API's response envelope: status_code 0 is success, data holds the payload.
 */
public class SBResponse<T> {

    private int statusCode;
    private String msg;
    private T data;
    private JsonElement errors;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public JsonElement getErrors() {
        return errors;
    }
}
