/*
 * Declares the sharing SDK's factory entry point. It builds simple shares from ShareData and share
 * controllers from ControllerData, optionally with SharingOptions. It also creates log sharers and
 * poster popups, and checks package names. Callers fill the data objects with the builders nested
 * in SharingSdk and ShareHelper2 before calling the matching create method.
 */
package com.solvilix.biz.sharing.sdk;

import android.app.Activity;
import android.content.Context;

import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.solvilix.biz.sharing.sdk.core.SharingSdk;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.sharing.sdk.dialog.PopupHost;

public interface SharingService {

    // create a simple share sdk to share data
    SharingSdk createShare(Activity activity, SharingSdk.ShareData shareData);

    // create a share controller to share data
    ShareHelper2 createController(Activity activity, ShareHelper2.ControllerData controllerData);

    // create a share controller to share data, with sharing options
    ShareHelper2 createControllerWithOptions(Activity activity,
                                             ShareHelper2.ControllerData controllerData,
                                             SharingOptions options);

    ShareLogHelper createSharer(Context context);

    /**
     * createPoster and createPosterController take the same context, log type and three flags;
     * they differ in returning a Popup or a PopupHost, each with its matching listener type.
     */
    Popup createPoster(Context context, int logType, Popup.Listener listener,
                       boolean showHkSharing, boolean showRefuse, boolean showCopyLink);

    PopupHost createPosterController(Context context, int logType, PopupHost.Listener listener,
                                    boolean showHkSharing, boolean showRefuse, boolean showCopyLink);

    boolean isInstalled(Context context, String pkg);

    boolean isSupported(Context context, String pkg);
}
