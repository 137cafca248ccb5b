package com.solvilix.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream, ignoring null and errors.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception ignore) {
        }
    }
}
