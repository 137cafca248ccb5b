/*
 * Turns cached JSON text into model objects through Model and contains the failures. Blank text
 * and JSON syntax, illegal-state or number-format errors never reach the caller. Each failure goes
 * to logError, which deletes the file at the given path and writes the text to the error log under
 * the cache name. The caches then find no file on the next read.
 */
package com.solvilix.sentence.dao;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ModelDeserializer {

    /**
     * Returns null for blank text or for any of the three caught exceptions; other exceptions
     * still propagate.
     */
    public static <T> T parseObject(String content, String path, Class<T> targetClass, String cacheName) {
        if (StringUtils.isBlank(content)) {
            logError(content, path, "content is blank", cacheName);
            return null;
        }
        T t = null;
        try {
            t = Model.fromJson(content, targetClass);
        } catch (JsonSyntaxException e) {
            logError(content, path, e.getMessage(), cacheName);
        } catch (IllegalStateException e) {
            logError(content, path, e.getMessage(), cacheName);
        } catch (NumberFormatException e) {
            logError(content, path, e.getMessage(), cacheName);
        }
        return t;
    }

    /**
     * Returns the empty list made up front when the content is blank or parsing throws one of the
     * three caught exceptions.
     */
    public static <T> List<T> parseList(String content, String path, Class<T> tClass, String cacheName) {
        List<T> tList = new ArrayList<T>();
        if (StringUtils.isBlank(content)) {
            logError(content, path, "content is blank", cacheName);
            return tList;
        }
        try {
            tList = Model.fromJsonToList(content, tClass);
        } catch (JsonSyntaxException e) {
            logError(content, path, e.getMessage(), cacheName);
        } catch (IllegalStateException e) {
            logError(content, path, e.getMessage(), cacheName);
        } catch (NumberFormatException e) {
            logError(content, path, e.getMessage(), cacheName);
        }
        return tList;
    }

    // 删除无法解析的缓存文件并记录错误
    private static void logError(String content, String path, String error, String cacheName) {
        // Any exception inside, including a failed delete, is swallowed so that error handling
        // never breaks the parse path.
        try {
            FileUtils.deleteFile(path);
            Map<String, String> params = new HashMap<String, String>();
            if (StringUtils.isNotBlank(content)) {
                params.put("error_str", content);
                params.put("str_length", "" + content.length());
            }
            params.put("error_msg", error);
            params.put("file_path", path);
            Log.e("Deserializ Failed", cacheName + " " + content);
        } catch (Exception e) {
        }
    }

}
