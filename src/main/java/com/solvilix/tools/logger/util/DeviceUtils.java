/*
 * Device and process helpers: finding the current process name, hashing a string to hex MD5,
 * checking for a connected active network, and building a per-app log directory on external
 * storage. The process name comes from ActivityManager when it lists this pid, otherwise from
 * /proc, with a generated name when neither yields one.
 */
package com.solvilix.tools.logger.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.solvilix.tools.logger.common.util.FileUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public class DeviceUtils {

    public static String getProcessName(Context context) {
        return findProcessName(context);
    }

    private static String findProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return getProcessNameFromProc();
        }

        List<ActivityManager.RunningAppProcessInfo> infos = am
                .getRunningAppProcesses();

        if (infos == null) {
            return getProcessNameFromProc();
        }
        // Matches on this process's pid; if the list lacks it, the name is read from /proc
        // instead.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        return getProcessNameFromProc();
    }

    /**
     * 从/proc/pid/cmdline 文件中获取进程名
     *
     * @return 进程名
     */
    private static String getProcessNameFromProc() {
        int pid = android.os.Process.myPid();

        String processName = null;

        File file =  new File(String.format("/proc/%d/cmdline", pid));

        if (file.exists()) {
            processName = FileUtils.readFile(file.getAbsolutePath());
        }

        if (!TextUtils.isEmpty(processName)) {
            // String.trim removes every char at or below U+0020, so trailing NULs from cmdline go
            // too, and the first space-separated token becomes the name.
            String[] nameArrays = processName.trim().split(" ");
            if (nameArrays.length > 0) {
                return nameArrays[0];
            }
        }

        // Gives a name such as unknow_1234_ followed by the current millis, so it differs on every
        // call.
        return "unknow" + "_" + pid + "_" + System.currentTimeMillis();
    }

    public static String md5(String str) {
        String res = null;
        // Returns null for null or empty input, or if hashing throws.
        try {
            if (!TextUtils.isEmpty(str)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                // Hashes the bytes of str in the platform default charset.
                digest.update(str.getBytes());
                byte[] bs = digest.digest();
                StringBuilder md5 = new StringBuilder();
                for (byte b : bs) {
                    // Masking with 0xFF maps a negative byte into 0..255, and a single digit gets
                    // a leading zero, so byte 0x0A becomes "0a" and the digest is always 32 chars.
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1) {
                        md5.append('0');
                    }
                    md5.append(hex);
                }
                res = md5.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        ConnectivityManager manager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false with no ConnectivityManager or no active network, so only a connected
        // active network yields true.
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null) {
                flag = networkinfo.isConnected();
            }
        }

        return flag;
    }

    public static String getLogDirectory(String appName) {
        // With external storage at /storage/emulated/0 and appName demo this yields
        // /storage/emulated/0/acme/demo/log/, ending in a slash.
        String formateString = "%s/acme/%s/log/";
        return String.format(formateString, Environment.getExternalStorageDirectory().getAbsolutePath(), appName);
    }

}
