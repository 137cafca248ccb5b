// Stand-in for Tencent MTA's com.tencent.stat.StatConfig (no registry serves MTA): no online
// configuration is fetched, so every custom property has its default value.
package com.tencent.stat;

public class StatConfig {
    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }
}
