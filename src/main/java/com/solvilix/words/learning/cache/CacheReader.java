/*
 * Turns cached JSON text into objects and deletes a cache file whose text can't be used, so the
 * next existence check sees that file as absent. Both readers take the same path: blank text or a
 * Gson parse error removes the file and returns the empty result.
 */
package com.solvilix.words.learning.cache;

import com.google.gson.JsonSyntaxException;
import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CacheReader {
    /**
     * Returns null for blank or unparsable text. Only the three listed exception types are caught;
     * any other exception from parsing reaches the caller.
     */
    public static <T> T read(String json, String fullFileName, Class<T> clz, String dataKey) {
        T ret = null;

        if (StringUtils.isBlank(json)) {
            removeCorrupt(fullFileName);
        } else {
            try {
                ret = Model.fromJson(json, clz);
            } catch (JsonSyntaxException
                    | IllegalStateException
                    | NumberFormatException ex) {
                removeCorrupt(fullFileName);
            }
        }

        return ret;
    }

    public static <T> List<T> readList(String json, String fullFileName, Class<T> clz, String dataKey) {
        // Starts as an empty list, so a blank or bad file yields an empty list rather than null.
        List<T> ret = new ArrayList<T>();

        if (StringUtils.isBlank(json)) {
            removeCorrupt(fullFileName);
        } else {
            try {
                ret = Model.fromJsonToList(json, clz);
            } catch (JsonSyntaxException
                    | IllegalStateException
                    | NumberFormatException ex) {
                removeCorrupt(fullFileName);
            }
        }

        return ret;
    }

    /**
     * Deletion failures are swallowed, so cleanup can't make a read throw.
     */
    private static void removeCorrupt(String fullFileName) {
        try {
            FileUtils.deleteFile(fullFileName);
        } catch (Exception e) {
            // ignore
        }
    }
}
