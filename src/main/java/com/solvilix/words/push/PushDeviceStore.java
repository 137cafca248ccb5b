/*
 * Stores the push device id through SpUtils under a key for each user, such as push_device_id_42
 * for user 42. A null context saves nothing and reads back as an empty string.
 */
package com.solvilix.words.push;

import android.content.Context;

import com.solvilix.biz.common.UserStore;
import com.solvilix.util.SpUtils;

public class PushDeviceStore {

    public static void saveDeviceId(Context context, String devicdId) {
        if (context != null) {
            SpUtils.putString(context, "push_device_id_" + UserStore.getUserId(context), devicdId);
        }
    }

    public static String getDeviceId(Context context) {
        return context == null ? "" : SpUtils.getString(context, "push_device_id_" + UserStore.getUserId(context), "");
    }
}
