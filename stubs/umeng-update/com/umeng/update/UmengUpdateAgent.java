// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (no registry serves it):
// no update server is asked, so no update is offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {}
}
