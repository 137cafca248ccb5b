/*
 * Answers the ending screen's sharing checks by asking the SharingService registered in
 * ServiceRegistry. It passes app ids from AppConfigUtils or WxAppIdProvider.
 */
package com.solvilix.biz.video.detail.ending.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;

public class VideoEndingModelImpl extends SBMvpModel implements EndingModel {

    @Override
    public boolean canShareToQzone() {
        // The service is fetched from the registry on every call, so each check reflects the
        // current registration.
        SharingService sharingService = ServiceRegistry.getInstance().get(SharingService.class);

        // QZone availability uses isSupported with the package's configured app id, not an
        // installed check.
        return sharingService.isSupported(AppContextHolder.getContext(),
                AppConfigUtils.getAppIdForPackage(AppContextHolder.getContext()));
    }

    @Override
    public boolean canShareToWechat() {
        SharingService sharingService = ServiceRegistry.getInstance().get(SharingService.class);

        // WeChat availability uses isInstalled with the WeChat app id. The presenter also reuses
        // this result for the Moments button.
        return sharingService.isInstalled(AppContextHolder.getContext(),
                WxAppIdProvider.getAppId(AppContextHolder.getContext()));
    }

    @Override
    public boolean isShareEnabled() {
        // Always returns true, so the presenter always enables the Weibo button.
        return true;
    }
}
