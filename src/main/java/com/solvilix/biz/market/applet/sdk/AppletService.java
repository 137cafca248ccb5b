package com.solvilix.biz.market.applet.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import rx.Observable;

/**
 * Applet features behind an interface. Each method takes a Context so implementations can read
 * stored state and build intents.
 */
public interface AppletService {

    /**
     * 获取用户的小程序列表
     */
    Observable<List<Applet>> fetchUserApplets(Context activity, long userId);

    boolean isAppletEnabled(Context context);

    boolean isAppletBought(Context context);

    int getAppletCount(Context context);

    /**
     * Stores the list for the enabled, bought and count queries, which take only a Context.
     */
    void saveApplets(Context context, List<Applet> applets);

    Intent getAppletIntent(Context context, boolean firstEntrance);

    Intent getStoreIntent(Context context);

    Intent getPriceIntent(Context context, boolean buyApplet);

    Intent getDetailIntent(Context context, boolean firstEntrance);

    String getAppletName(int position, String name, boolean isEnabled);

    boolean isCollinsEnabled(Context context);

    boolean isOxfordEnabled(Context context);

}
