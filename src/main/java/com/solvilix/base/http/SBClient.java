/*
 * Builds and caches one Retrofit instance per base URL. Each instance shares the same setup: a
 * Gson that maps camelCase fields to lower_case_with_underscores JSON, a persistent cookie jar,
 * and three request interceptors. Certificate pinning is added only while a SharedPreferences flag
 * is on, and it is on by default. Changing the flag through setPinnerEnable empties the cache, so
 * the next getInstance call rebuilds the client with the new setting. Every read or write of the
 * cache happens inside a static synchronized method.
 */
package com.solvilix.base.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvilix.base.http.converts.PrimitiveConverterFactory;
import com.solvilix.base.http.converts.gson.GsonConverterFactory;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.cookiestore.SBCookieJar;
import com.solvilix.base.http.interceptors.ApiVersionInterceptor;
import com.solvilix.base.http.interceptors.CsrfTokenInterceptor;
import com.solvilix.base.http.interceptors.UserAgentInterceptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * RETROFIT静态工厂类，负责创建通用的配置
 */
public class SBClient {
    /**
     * Not final, and HttpUrlBuilder reads it on every call, so reassigning it changes URLs built
     * afterwards.
     */
    public static String BASE_WEB_URL = "http://www.vocabapp.example/";

    /**
     * Also not final; getInstance(Context) reads it on each call, so a changed value gets its own
     * cached client.
     */
    public static String BASE_API_URL = "https://rest.vocabapp.example/";
    public static final String BASE_API_x0y1_URL = "https://rest.partnerapp.example/";
    public static final String BASE_V3_X0Y1_URL = "https://apiv3.partnerapp.example/";
    public static final String BASE_API_V3_URL = "https://apiv3.vocabapp.example/";
    public static final String COOKIE_DOMAIN = "vocabapp.example";

    private static final String CA_PUBLIC_KEY = "sha256/gyfHW/RnNJ4OkCGgFD/JWosv0OfxrSNBGjOOMXaoMkI=";
    private static final String CA_DOMAIN = "*.vocabapp.example";
    private static final String HTTP_CONFIG = "http_config";
    private static final String KEY_PINNER = "pinner";
    /**
     * Keyed by the exact base URL string, so URLs that differ only by a trailing slash get
     * separate clients.
     */
    private static Map<String, SBClient> sSBClientMap = new HashMap<>();

    private Retrofit mRetrofit;


    public static synchronized SBClient getInstance(Context context) {
        return getInstance(context, BASE_API_URL);
    }

    public static synchronized SBClient getInstanceV3(Context context) {
        return getInstance(context, BASE_API_V3_URL);
    }

    public static synchronized SBClient getInstance(Context context, String baseUrl) {
        // The cache is filled lazily here and is emptied only by setPinnerEnable.
        SBClient client = sSBClientMap.get(baseUrl);
        if (client == null) {
            client = new SBClient();
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            // OkHttp runs these interceptors in the order they are added: CSRF token, then API
            // version, then user agent.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cookieJar(new SBCookieJar(PersistentCookieStore.getIntance(context)))
                    .addInterceptor(new CsrfTokenInterceptor())
                    .addInterceptor(new ApiVersionInterceptor())
                    .addInterceptor(new UserAgentInterceptor(context));
            // Pins the wildcard domain to a single SHA-256 public key hash; hosts that do not
            // match the pattern are not pinned.
            if (isPinnerEnable(context)) {
                //固定证书公钥，与特定域名绑定
                CertificatePinner pinner = new CertificatePinner.Builder()
                        .add(CA_DOMAIN, CA_PUBLIC_KEY)
                        .build();
                builder.certificatePinner(pinner);
            }
            // Retrofit tries converter factories in registration order, so
            // PrimitiveConverterFactory gets the first chance at each type before Gson.
            client.mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(builder.build())
                    .addConverterFactory(PrimitiveConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            sSBClientMap.put(baseUrl, client);
        }
        return client;
    }


    /**
     * Saves the flag with a synchronous commit and drops every cached client. Clients already
     * handed out keep their old pinning configuration.
     */
    public static synchronized void setPinnerEnable(Context context, boolean enable) {
        SharedPreferences settings = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PINNER, enable);
        editor.commit();
        sSBClientMap.clear();
    }

    public static boolean isPinnerEnable(Context context) {
        SharedPreferences settings = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        // Defaults to true, so pinning stays on until it is explicitly disabled.
        return settings.getBoolean(KEY_PINNER, true);
    }

    public Retrofit getClient() {
        return mRetrofit;
    }

}
