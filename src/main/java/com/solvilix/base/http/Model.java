/*
 * All the static helpers share one Gson, which maps camelCase field names to lower snake_case keys
 * when reading and writing.
 */
package com.solvilix.base.http;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Base of the JSON models: fields map to snake_case keys, as the API sends them.
 */
public class Model {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T create(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * The runtime type List<clazz> keeps the element class, which Gson would lose with List.class
     * alone.
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * The caller gives the full map type; K and V are not checked against it.
     */
    public static <K, V> Map<K, V> fromJsonToMap(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
