// Stand-in for Tencent MTA analytics' com.tencent.stat.StatService (no registry serves MTA): reports nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {}

    public static void onPause(Context context) {}
}
