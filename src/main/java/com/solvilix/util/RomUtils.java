/*
 * Identifies the device's ROM by probing vendor system properties through the getprop command. The
 * answer is cached in static fields for the rest of the process. Only MIUI has a public check.
 * When several properties are present, the probe order decides the name.
 */
package com.solvilix.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * rom工具类
 */
public class RomUtils {

    /**
     * Null until the first isRom call; after that, every check is a string comparison and starts
     * no process.
     */
    private static String romName;
    /**
     * Holds the last probed value, or "unknown" when nothing matched.
     */
    private static String propValue;

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    private static boolean isRom(String name) {
        if (romName != null)
            return romName.equals(name);
        // The first property with a non-empty value wins, so the first call may start up to five
        // getprop processes.
        if ((propValue = getSystemProperty("ro.miui.ui.version.name")) != null && propValue.length() > 0) {
            romName = "MIUI";
        } else if ((propValue = getSystemProperty("ro.build.version.emui")) != null && propValue.length() > 0) {
            romName = "EMUI";
        } else if ((propValue = getSystemProperty("ro.build.version.opporom")) != null && propValue.length() > 0) {
            romName = "OPPO";
        } else if ((propValue = getSystemProperty("ro.vivo.os.version")) != null && propValue.length() > 0) {
            romName = "VIVO";
        } else if ((propValue = getSystemProperty("ro.smartisan.version")) != null && propValue.length() > 0) {
            romName = "SMARTISAN";
        } else if ((propValue = Build.DISPLAY).toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else {
            propValue = "unknown";
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(name);
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Only the first output line is read. The method returns null when the command prints
            // nothing or cannot be run.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The child process is destroyed whether or not reading succeeded.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

}
