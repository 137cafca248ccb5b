/*
 * OkHttp interceptor that looks up the csrftoken cookie stored for the base API URL in the
 * persistent cookie store. When a token is found, it adds the token as an X-CSRFToken header on
 * the request, together with a fixed Referer. With no token, the request goes on unchanged.
 */
package com.solvilix.base.http.interceptors;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.cookiestore.SBCookie;

import java.io.IOException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

/**
 * 为api请求 add csrftoken和referer
 */
public class CsrfTokenInterceptor implements Interceptor {

    public static String REFERER = "https://rest.app.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();
        String csrfToken = getCsrfToken();
        // A blank result means no cookie was found, so neither header is added.
        if (StringUtils.isBlank(csrfToken)){
            return  chain.proceed(origRequest);
        }
        // Both headers are set only together, so a Referer never goes out without a token.
        Request request = origRequest.newBuilder().header("X-CSRFToken", csrfToken).header("Referer", REFERER).build();
        return chain.proceed(request);
    }

    private String getCsrfToken(){
        // The store is read on each request, so a token saved after a login is used from the next
        // call on.
        PersistentCookieStore cookieStore = PersistentCookieStore.getIntance(AppContextHolder.getContext());
        // The first non-null cookie named csrftoken wins. If none matches, the empty string is
        // returned, which intercept treats as no token.
        for(SBCookie cookie : cookieStore.get(URI.create(SBClient.BASE_API_URL))) {
            if (cookie != null && StringUtils.equals(cookie.name(),"csrftoken")){
                return cookie.value();
            }
        }
        return "";
    }
}
