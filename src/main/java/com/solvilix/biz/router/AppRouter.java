/*
 * Declares in-app navigation by page name: two methods build Intents, one also carrying a jsonData
 * string, and four start navigation directly from a context.
 */
package com.solvilix.biz.router;

import android.content.Context;
import android.content.Intent;

/**
 * Description 应用内路由
 *
 */

public interface AppRouter {

    Intent getIntent(Context context, String page);

    Intent getIntentWithExtra(Context context, String page, String jsonData);

    /**
     * 跳转到首页
     */
    void openHome(Context context);

    /**
     * 打开默认的页面
     */
    void openDefault(Context context);

    /**
     * 打开对应的页面
     */
    void openPage(Context context, String page);

    /**
     * 打开对应的页面
     */
    void openWithParams(Context context, String page, String extra, String refer);
}
