package com.solvilix.lib.rn.http;

import okhttp3.OkHttpClient;

/**
 * Gives the HTTP client that React Native's network requests go through.
 */
public interface HttpClientFactory {

    OkHttpClient createClient();
}
