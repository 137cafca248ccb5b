/*
 * Response failure that keeps the HTTP status code given at construction. It can also hold an
 * HttpErrorV3, which is attached later through the setter and stays null until then.
 */
package com.solvilix.base.http.exception;

import com.solvilix.base.http.HttpErrorV3;

public class HttpRespException extends RespException {
    private int httpCode;
    private HttpErrorV3 errorV3;

    public HttpRespException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }

    public HttpErrorV3 getErrorV3() {
        return errorV3;
    }

    public void setErrorV3(HttpErrorV3 errorV3) {
        this.errorV3 = errorV3;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
