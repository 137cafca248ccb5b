package com.solvilix.web;

/** Query params the older screens add to the pages they open. */
public class UrlParams {

    /** An app page opened from the check-in screen. */
    public static final String CHECKIN_APP_PARAMS = "from=checkin";
}
