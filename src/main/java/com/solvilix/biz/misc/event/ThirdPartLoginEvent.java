package com.solvilix.biz.misc.event;

/**
 * Carries the WeChat sign-in code from the WeChat callback to the sign-in screen.
 */
public class ThirdPartLoginEvent {

    private String token;

    public ThirdPartLoginEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
