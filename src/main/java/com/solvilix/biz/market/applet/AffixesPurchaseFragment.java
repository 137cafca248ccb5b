/*
 * Purchase record page for the affixes applet: it reports the "affixes" code and the text shown
 * before disabling. When the status changes, it stores the status through AppletFeatures and posts
 * StatusMessage events.
 */
package com.solvilix.biz.market.applet;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.StatusMessage;

/**
 * 小程序购买记录页面：派生联想
 */
public class AffixesPurchaseFragment extends PurchaseRecordFragment {

    @Override
    public String getCode() {
        return "affixes";
    }

    @Override
    public String getDisableMessage() {
        return "点击停用，派生联想将暂时停止使用，但服务的到期时间不会因此延长";
    }

    @Override
    public void applyStatus(int status, boolean showSlogan) {
        AppletFeatures.saveAffixesStatus(getActivity(), status);
        if (showSlogan) {
            EventBusUtils.post(new StatusMessage(3, 5));
        }
    }

    @Override
    public void onDisableRequested() {
        // The (3, 4) message is posted before AppletFeatures.disableAffixes runs.
        EventBusUtils.post(new StatusMessage(3, 4));
        AppletFeatures.disableAffixes(getActivity());

    }
}
