/*
 * Turns JSON text into objects through Model, returning null or an empty list instead of throwing
 * when the text is blank or cannot be parsed.
 */
package com.solvilix.tools.logger.common.util;

import com.solvilix.tools.logger.common.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JsonUtils {
    public static <T> T fromJson(String jsonData, Class<T> cls) {
        T object = null;

        if (!StringUtils.isBlank(jsonData)) {
            try {
                object = Model.fromJson(jsonData, cls);
            } catch (Exception e) {
            }
        }

        return object;
    }


    /**
     * When the text is blank or fails to parse, the file at the given path is deleted and an empty
     * list is returned, so the same bad file is not read again.
     */
    public static <T> List<T> fromJsonToList(String jsonData, String file, Class<T> cls, String clspath) {

        List<T> list = new ArrayList<T>();
        if (StringUtils.isBlank(jsonData)) {
            deleteFileQuietly(file);
        } else {
            try {
                list = Model.fromJsonToList(jsonData, cls);
            } catch (Exception e) {
                deleteFileQuietly(file);
            }
        }

        return list;
    }

    private static void deleteFileQuietly(String file) {
        try {
            FileUtils.deleteFile(file);
        } catch (Exception e2) {
        }
    }
}
