/*
 * Reports whether the active network is Wi-Fi, asking the connectivity service through the
 * application context; a missing service or no active network counts as not on Wi-Fi.
 */
package com.solvilix.words.common.media.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvilix.base.android.AppContextHolder;

public class NetworkUtils {

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager)AppContextHolder.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
}
