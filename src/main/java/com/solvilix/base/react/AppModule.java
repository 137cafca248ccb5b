/*
 * Exposes app constants to JavaScript: the version name, the package name and an empty
 * DEFAULT_HEADERS string. Both lookups go through the current activity. Any exception, including
 * the one thrown when no activity is attached yet, is printed and gives an empty string.
 */
package com.solvilix.base.react;

import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.core.EventEmitter;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AppModule extends BaseModule {

    public AppModule(EventEmitter reactContext){
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppModule";
    }

    @Nullable
    @Override
    public Map<String,Object> getConstants() {
        // A new map is built on each call, so the values reflect whichever activity is current at
        // that moment.
        Map<String, Object> constants = new HashMap<>();
        constants.put("APP_VERSION", getVersionName());
        constants.put("BUNDLE_NAME", getBundleName());
        constants.put("DEFAULT_HEADERS", "");
        return constants;
    }

    private String getVersionName() {
        String version = "";
        try {
            // Reads versionName for the activity's own package; flags 0 request no extra package
            // details.
            version = getCurrentActivity().getPackageManager().getPackageInfo(getCurrentActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private String getBundleName() {
        String bundle = "";
        try {
            bundle = getCurrentActivity().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
