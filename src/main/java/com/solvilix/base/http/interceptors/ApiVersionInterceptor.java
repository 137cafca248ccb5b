/*
 * OkHttp interceptor that sets a fixed API version header on each outgoing request and then passes
 * the rebuilt request down the chain.
 */
package com.solvilix.base.http.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 传递项目API版本信息为 2.2
 */

public class ApiVersionInterceptor implements Interceptor {

    private final static String API_VERSION_HEADER = "X-API-VERSION";

    private final static String CS_VERSION = "2.2";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header() replaces any existing value for this name instead of adding a second one.
        Request request = chain.request().newBuilder().header(API_VERSION_HEADER, CS_VERSION).build();
        return chain.proceed(request);
    }
}
