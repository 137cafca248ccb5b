/*
 * The Builder holds a context and a file name. build opens that file in private mode through
 * Context.getSharedPreferences, which returns the same instance for the same name within a
 * process.
 */
package com.solvilix.biz.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Private SharedPreferences by file name. */
public class PreferenceStore {

    public static class Builder {
        private final Context context;
        private String name;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public SharedPreferences build() {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
