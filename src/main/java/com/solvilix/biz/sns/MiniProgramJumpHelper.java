/*
 * Opens a WeChat mini program through the WeChat open SDK, once the registered SharingService
 * confirms WeChat is installed.
 */
package com.solvilix.biz.sns;

import android.app.Activity;
import android.text.TextUtils;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 小程序跳转的帮助类
 */
public final class MiniProgramJumpHelper {

    /**
     * 尝试跳转到小程序，如果微信没有安装，直接抛出异常
     * @param activity activity
     * @param miniProgramId 小程序 id
     * @param miniprogramType 小程序版本类型
     * @param path 可选
     * @return 是否发送跳转请求
     * @throws WXNotInstallException 异常
     */
    public static boolean launch(Activity activity, String miniProgramId, int miniprogramType, String path)
            throws WXNotInstallException {
        // The install check and the API both use the app ID from WxAppIdProvider; a missing
        // install surfaces as the checked exception before any request is built.
        if (!ServiceRegistry
                .getInstance()
                .get(SharingService.class)
                .isInstalled(activity, WxAppIdProvider.getAppId(activity))) {
            throw new WXNotInstallException();
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WxAppIdProvider.getAppId(activity));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        req.miniprogramType = miniprogramType;
        // A null or empty path becomes an empty string, so the request always carries a non-null
        // path.
        req.path = TextUtils.isEmpty(path)? "" : path;
        return api.sendReq(req);
    }

    public static class WXNotInstallException extends Exception {}
}
