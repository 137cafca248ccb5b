/*
 * Roots version of the purchase record screen. It saves the roots status, posts StatusMessage
 * events with 2 as the first value, and sets the roots disabled flag once a disable succeeds.
 */
package com.solvilix.biz.market.applet;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.StatusMessage;

/**
 * 智慧词根购买记录
 *
 */

public class RootsPurchaseRecordFragment extends PurchaseRecordFragment {

    @Override
    public void applyStatus(int state, boolean shouldNotify) {
        AppletFeatures.saveRootsStatus(getActivity(), state);
        // Posts only for a transition that isValidState accepts.
        if (shouldNotify) {
            EventBusUtils.post(new StatusMessage(2, 5));
        }
    }

    @Override
    public void onDisableRequested() {
        // Posts StatusMessage(2, 4) first and then stores the roots disabled flag for the current
        // user.
        EventBusUtils.post(new StatusMessage(2, 4));
        AppletFeatures.disableRoots(getActivity());
    }

    @Override
    public String getCode() {
        return "roots";
    }

    @Override
    public String getDisableMessage() {
        return "点击停用，智慧词根将暂时停止使用，但服务的到期时间不会因此延长";
    }
}
