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

    /**
     * Stores the list for the enabled and status queries, which take only a Context.
     */
    void saveApplets(Context context, List<Applet> applets);

    /** The Collins applet's page, opened by its "collins.due" notification. */
    Intent getStoreIntent(Context context);

    Intent createAffixesPurchaseIntent(Context context, boolean fromPlugin);

    Intent createCollinsPurchaseIntent(Context context, boolean fromPlugin);

    Intent createRootsPurchaseIntent(Context context, boolean fromPlugin);

    /** The text of an applet's state on the settings list. */
    String getAppletName(int state, String codeName, boolean hasCollins);

    int getCollinsStatus(Context context);

    boolean isCollinsEnabled(Context context);

    boolean isOxfordEnabled(Context context);

}
