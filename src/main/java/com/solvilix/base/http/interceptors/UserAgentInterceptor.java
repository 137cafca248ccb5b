/*
 * Sets the same User-Agent header on every request, replacing any value already present. The
 * string is built once from the context when the interceptor is created.
 */
package com.solvilix.base.http.interceptors;

import android.content.Context;

import com.solvilix.base.http.SolvilixUserAgentBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求加上相同格式的user-agent
 *
 */
public class UserAgentInterceptor  implements Interceptor {

    private String userAgent;
    public UserAgentInterceptor(Context context) {
        // Computed once here and reused for the interceptor's whole lifetime.
        userAgent = SolvilixUserAgentBuilder.ua(context);
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header("User-Agent", userAgent).build();
        return chain.proceed(request);
    }
}
