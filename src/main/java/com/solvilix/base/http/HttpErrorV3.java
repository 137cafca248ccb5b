package com.solvilix.base.http;

/**
 * Error body of the v3 API, e.g. {"msg": "..."}.
 */
public class HttpErrorV3 {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
