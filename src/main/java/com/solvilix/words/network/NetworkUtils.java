/*
 * Checks whether any mobile or Wi-Fi network is currently connected; the caller needs the network
 * state permission. It collects NetworkInfo for the networks the ConnectivityManager reports. On
 * Android M and later it looks up each network one by one; before M it uses the older call that
 * returns all infos. It then ORs a per-entry test over the list. Other network types never make
 * the result true.
 */
package com.solvilix.words.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络监测工具类
 */
public final class NetworkUtils {

    /**
     * 判断是否有已连接的移动网络或WiFi
     * 需要有ACCESS_NETWORK_STATE权限
     *
     * @param context Context
     * @return true 已连接；false 未连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Starts at false, so a missing ConnectivityManager or an empty list returns false.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            List<NetworkInfo> networkInfos = getAllNetworkInfos(cm);
            if (networkInfos != null && !networkInfos.isEmpty()) {
                for (NetworkInfo networkInfo : networkInfos) {
                    // The |= keeps true once any entry matches. For example, Wi-Fi disconnected
                    // and mobile connected gives true.
                    result |= (isMobileConnected(networkInfo) || isWifiConnected(networkInfo));
                }
            }
        }
        return result;
    }

    @NonNull
    private static List<NetworkInfo> getAllNetworkInfos(@NonNull ConnectivityManager connectivityManager) {
        List<NetworkInfo> networkInfos = new ArrayList<>();
        // On M and later, getNetworkInfo may return null for a network, and such entries are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        networkInfos.add(networkInfo);
                    }
                }
            }
        } else {
            NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
            if (networkInfoArray != null) {
                for (NetworkInfo networkInfo : networkInfoArray) {
                    networkInfos.add(networkInfo);
                }
            }
        }
        return networkInfos;
    }

    /**
     * Both the type and the connected flag must match, so a mobile network that is still
     * connecting counts as not connected.
     */
    private static boolean isMobileConnected(@NonNull NetworkInfo networkInfo) {
        return (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && networkInfo.isConnected();
    }

    private static boolean isWifiConnected(@NonNull NetworkInfo networkInfo) {
        return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) && networkInfo.isConnected();
    }

}
