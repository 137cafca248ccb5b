/*
 * Caches one Retrofit instance per base URL, built once with a User-Agent interceptor, a Gson
 * converter that maps camelCase fields to lower_case_with_underscores JSON names, and an RxJava
 * call adapter. Both static getters are synchronized on the class, so concurrent first calls for
 * one URL build only one instance.
 */
package com.solvilix.tools.logger.http;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvilix.tools.logger.http.converter.gson.GsonConverterFactory2;
import com.solvilix.tools.logger.http.interceptor.UserAgentInterceptor2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 每个apiserver的retrofit是独享的, 不共享.
 */
public class RetrofitManager {

  private static Map<String, RetrofitManager> instances =
      new HashMap<String, RetrofitManager>();
  private Retrofit retrofit;
  /**
   * Changing this affects only later calls to the one-argument getter; managers already cached
   * keep their URL.
   */
  public static String defaultBaseUrl = "https://log.example";

  public synchronized static RetrofitManager get(Context context) {
    return get(context, defaultBaseUrl);
  }

  public synchronized static RetrofitManager get(Context context, String baseUrl) {
    RetrofitManager manager = instances.get(baseUrl);
    // The context reaches the interceptor only when the entry for this URL is first created.
    if (manager == null) {
      manager = new RetrofitManager();
      Gson gson = new GsonBuilder()
              .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
              .create();
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
        .addInterceptor(new UserAgentInterceptor2(context));
      manager.retrofit = new Retrofit.Builder()
              .baseUrl(baseUrl)
              .client(clientBuilder.build())
              .addConverterFactory(GsonConverterFactory2.create(gson))
              .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
              .build();
      instances.put(baseUrl, manager);
    }
    return manager;
  }

  public Retrofit getRetrofit() {
    return retrofit;
  }
}
