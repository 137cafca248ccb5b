/*
 * Turns a query string of the form "key=value&key=value", plus a page number, into a map of query
 * parameters for a shared Retrofit interface, and passes each response through handleResponse. A
 * single instance is built on first use.
 */
package com.solvilix.words.common.api.impl;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.words.common.model.WordbookPage;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The word book list of the older screens: books chosen by a query string ("category=30"), page by
 * page.
 */
public class WordbookApi extends BaseApiService {

    private static WordbookApi instance;

    private com.solvilix.words.common.api.WordbookApi api;

    private WordbookApi(com.solvilix.words.common.api.WordbookApi api) {
        this.api = api;
    }

    public static synchronized WordbookApi getInstance(Context context) {
        if (instance == null) {
            instance = new WordbookApi(SBClient.getInstance(context).getClient()
                    .create(com.solvilix.words.common.api.WordbookApi.class));
        }
        return instance;
    }

    public Observable<WordbookPage> fetchWordbooks(String bookString, int page) {
        Map<String, String> query = new HashMap<>();
        if (bookString != null) {
            for (String pair : bookString.split("&")) {
                // The limit of 2 keeps any later '=' in the value, so "a=b=c" maps a to "b=c", and
                // a pair with no '=' is skipped.
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    query.put(kv[0], kv[1]);
                }
            }
        }
        // Put last, so a "page" key inside bookString is replaced by the page argument.
        query.put("page", String.valueOf(page));
        return api.fetchWordbooks(query).flatMap(new Func1<SBResponse<WordbookPage>, Observable<WordbookPage>>() {
            @Override
            public Observable<WordbookPage> call(SBResponse<WordbookPage> response) {
                // flatMap lets handleResponse turn each wrapped response into its own stream of
                // pages.
                return handleResponse(response);
            }
        });
    }
}
