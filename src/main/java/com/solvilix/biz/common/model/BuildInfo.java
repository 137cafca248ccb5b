/*
 * Static, non-final fields, so other code can overwrite these defaults at runtime.
 */
package com.solvilix.biz.common.model;

public class BuildInfo {
    public static boolean  DEBUG = false;
    public static String VERSION_NAME = "1.0";
    public static int VERSION_CODE = 1;
}
