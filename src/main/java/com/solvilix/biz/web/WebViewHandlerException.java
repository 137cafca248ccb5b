/*
 * Unchecked exception for web-view handler errors, carrying only a message.
 */
package com.solvilix.biz.web;

public class WebViewHandlerException extends RuntimeException {

    public WebViewHandlerException(String str) {
        super(str);
    }
}
