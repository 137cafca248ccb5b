/*
 * Binds the purchase record screen to the collins code. It saves the collins status, posts
 * StatusMessage events with 1 as the first value, and sets the collins disabled flag once a
 * disable succeeds.
 */
package com.solvilix.biz.market.applet;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.StatusMessage;

/**
 * 柯林斯词典购买记录
 *
 */

public class CollinsPurchaseRecordFragment extends PurchaseRecordFragment {


    @Override
    public void applyStatus(int state, boolean shouldNotify) {
        AppletFeatures.saveCollinsStatus(getActivity(), state);
        // Posts only when the base class found the transition valid through isValidState.
        if (shouldNotify) {
            EventBusUtils.post(new StatusMessage(1, 5));
        }
    }

    @Override
    public void onDisableRequested() {
        // Posts StatusMessage(1, 4) first and then stores the collins disabled flag for the
        // current user.
        EventBusUtils.post(new StatusMessage(1, 4));
        AppletFeatures.disableCollins(getActivity());
    }

    @Override
    public String getCode() {
        return "collins";
    }

    @Override
    public String getDisableMessage() {
        return "点击停用，柯林斯词典将暂时停止使用，但服务的到期时间不会因此延长";
    }
}
