/*
 * Stores the whole list of pending log messages as one JSON file in the app's files directory.
 * save overwrites the file, and load reads it back or returns an empty list when no file exists.
 * Both methods lock on the class, so a save and a load never interleave.
 */
package com.solvilix.community.util;

import android.content.Context;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.LogMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** LogService's log messages not yet reported, kept in a file so that they outlive the service. */
public class LogCache {

    private static File file(Context context) {
        return new File(context.getFilesDir(), "log_cache.json");
    }

    public static synchronized void save(Context context, List<LogMessage> messages) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(Model.toJson(messages).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static synchronized List<LogMessage> load(Context context) throws IOException {
        File file = file(context);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        // The buffer is sized from the file's length, and the bytes are decoded as UTF-8, as save
        // wrote them.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(data);
        }
        return Model.fromJsonToList(new String(data, StandardCharsets.UTF_8), LogMessage.class);
    }
}
