/*
 * Parses cached JSON text into an object or a map through Model. On a blank or unparsable string
 * it deletes the cache file so that file is not read again. Both methods return null in those
 * cases.
 */
package com.solvilix.biz.common.utils;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class JsonParseUtils {

    /**
     * cacheKey holds the JSON text itself and is passed to Model.fromJson; cachePath is used only
     * for the deletion.
     */
    public static <T> T parseJson(String cacheKey, String cachePath, Class<T> classOfT, String scope) {
        T result = null;
        if (StringUtils.isBlank(cacheKey)) {
            logError(cachePath);
        } else {
            try {
                result = Model.fromJson(cacheKey, classOfT);
            } catch (Exception e) {
                logError(cachePath);
            }
        }
        return result;
    }

    /**
     * Same flow as parseJson, but the target is a generic map type such as a TypeToken type.
     */
    public static <K, V> Map<K, V> parseJsonMap(String cacheKey, String cachePath, Type type) {
        Map<K, V> result = null;
        if (StringUtils.isBlank(cacheKey)) {
            logError(cachePath);
        } else {
            try {
                result = Model.fromJsonToMap(cacheKey, type);
            } catch (Exception e) {
                logError(cachePath);
            }
        }
        return result;
    }

    /**
     * Only deletes the file at cachePath; nothing is logged, and any exception from the deletion
     * is swallowed.
     */
    private static void logError(String cachePath) {
        try {
            FileUtils.deleteFile(cachePath);
        } catch (Exception e) {
            // skip
        }
    }
}
