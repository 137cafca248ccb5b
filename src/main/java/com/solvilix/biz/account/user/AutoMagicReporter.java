/*
 * Stores an appId and appSecret pair in the solvilix_magic_number preferences and removes both
 * again; both methods commit synchronously, and a save overwrites any earlier pair under the same
 * two keys.
 */
package com.solvilix.biz.account.user;

import android.content.Context;

import com.solvilix.biz.common.prefs.PreferenceStore;

public class AutoMagicReporter {
    
    public static void saveMagicNumber(Context context, String appId, String appSecret){
        new PreferenceStore.Builder(context).name("solvilix_magic_number").build().edit()
            .putString("auto_magic_key", appId).putString("auto_magic_value", appSecret)
            .commit();
    }
    
    public static void clearMagicNumber(Context context){
        new PreferenceStore.Builder(context).name("solvilix_magic_number").build().edit()
            .remove("auto_magic_key")
            .remove("auto_magic_value")
            .commit();
    }
}
