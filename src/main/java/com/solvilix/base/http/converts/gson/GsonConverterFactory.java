package com.solvilix.base.http.converts.gson;

import com.google.gson.Gson;
import com.solvilix.tools.logger.http.converter.gson.GsonConverterFactory2;

import retrofit2.Converter;

/**
 * The Gson converter of the API clients: the same converter as the logger's.
 */
public final class GsonConverterFactory {

    public static Converter.Factory create(Gson gson) {
        return GsonConverterFactory2.create(gson);
    }
}
