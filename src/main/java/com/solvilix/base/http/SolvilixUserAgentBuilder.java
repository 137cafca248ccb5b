package com.solvilix.base.http;

import android.content.Context;

import com.solvilix.tools.logger.http.UserAgentHelper;

/**
 * The User-Agent of the API requests: the same one the logger's client sends.
 */
public class SolvilixUserAgentBuilder {

    public static String ua(Context context) {
        return UserAgentHelper.buildUserAgent(context);
    }
}
