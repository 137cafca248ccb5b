/*
 * Purchase page for the roots applet. It supplies the "roots" code, the title, the cover, and the
 * roots introduction and record fragments to the base purchase activity, and builds intents to
 * open it.
 */
package com.solvilix.biz.market.applet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.StatusMessage;
import com.solvilix.biz.res.R;

/**
 * 小程序购买页面：词根
 */
public class PurchaseRootsActivity extends BaseAppletPurchaseActivity {

    @Override
    protected String getProductName() {
        return "roots";
    }

    @Override
    protected String getPurchaseTitle() {
        return "购买智慧词根";
    }

    @Override
    protected Drawable getCoverDrawable() {
        return getResources().getDrawable(R.drawable.biz_market_applet_icon_roots_book);
    }

    @Override
    protected void onPurchaseResult(int status, boolean showSlogan) {
        // Saves the status whatever showSlogan is; only the StatusMessage(2, 5) depends on it.
        AppletFeatures.saveRootsStatus(this, status);
        if (showSlogan) {
            EventBusUtils.post(new StatusMessage(2, 5));
        }
    }

    @Override
    protected String onCheckinSuccess() {
        // Posted as a TextMessage when the page opens with notify set.
        return "roots.due";
    }

    @Override
    protected IntroductionFragment createIntroFragment() {
        return new RootsIntroductionFragment();
    }

    @Override
    protected PurchaseRecordFragment createPurchaseFragment() {
        return new RootsPurchaseRecordFragment();
    }

    public static Intent createIntent(Context context) {
        // Opens with notify set and without the price dialog.
        return createIntent(context, PurchaseRootsActivity.class, true, false);
    }

    public static Intent createPurchaseDialogIntent(Context context, boolean show) {
        // Opens without notify and shows the price dialog only when show is true.
        return createIntent(context, PurchaseRootsActivity.class, false, show);
    }
}
