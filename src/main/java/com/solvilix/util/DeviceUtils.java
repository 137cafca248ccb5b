package com.solvilix.util;

import android.os.Build;

import java.lang.reflect.Field;

public class DeviceUtils {

    /** Whether the screen is a tablet's (its smallest side at least 600dp). */
    public static boolean isTablet() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the primary ABI is an ARM ABI. If it cannot be read, "armeabi" is assumed.
     */
    public static boolean isArmeabi() {
        final String cpuAbiPrimary;
        {
            // The reflective read returns "Unknown" on any failure, which falls back to "armeabi"
            // just like an empty value.
            String cpuAbi = getBuildField(new Build(), "CPU_ABI");
            if (cpuAbi != null && cpuAbi.length() > 0 && !cpuAbi.equals("Unknown")) {
                cpuAbiPrimary = cpuAbi;
            } else {
                cpuAbiPrimary = "armeabi";
            }
        }

        // The prefix test matches "armeabi" and "armeabi-v7a" but not "arm64-v8a".
        return cpuAbiPrimary.toLowerCase().startsWith("armeabi");
    }

    /**
     * Reads a public Build field by name; for a static field the instance passed is ignored.
     */
    private static String getBuildField(Build build, String buildField) {
        String androidOs = "Unknown";
        try {
            Class buildClass = Build.class;
            Field fieldName = buildClass.getField(buildField);
            Object nameObject = fieldName.get(build);
            androidOs = nameObject.toString();
        } catch (Exception e) {
            // Don't care
        }
        return androidOs;
    }

}
