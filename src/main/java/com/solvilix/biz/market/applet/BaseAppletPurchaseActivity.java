/*
 * Hosts an introduction tab and a purchase record tab under a cover image and a buy button;
 * subclasses supply the applet code, titles, cover, fragments and status handling. The buy button,
 * or the show_purchase_dialog extra, opens a PriceDialogFragment. Its purchase callback saves
 * status 2, hides the remaining-time label and reloads the records. The record fragment's
 * StatusListener fills that label through buildRemainingText.
 */
package com.solvilix.biz.market.applet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.cview.slidingtab.SlidingTabLayout;
import com.solvilix.biz.misc.message.TextMessage;
import com.solvilix.biz.res.R;

/**
 * 小程序购买界面基类，包含“试用”、“购买”按钮和"简介"、"购买记录"的tab视图
 */
public abstract class BaseAppletPurchaseActivity extends BizActivity {

    /**
     * Set only when the adapter builds page 1, so it stays null until then and is checked before
     * use.
     */
    private PurchaseRecordFragment purchaseFragment;
    /**
     * Stays invisible until the record fragment first reports a status, and is hidden again after
     * each purchase.
     */
    private TextView lifetimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biz_market_applet_activity_applet_purchase);

        PurchasePagerAdapter pagerAdapter = new PurchasePagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.applet_purchase_container);
        // With just two pages, a limit of 1 keeps both fragments alive while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.applet_purchase_sliding_tabs);
        slidingTabLayout.setTabViewIds(R.layout.biz_market_applet_layout_item_tab, R.id.tab_label);
        slidingTabLayout.setViewPager(viewPager);

        View tryButton = findViewById(R.id.btn_try_applet);
        View buyButton = findViewById(R.id.btn_buy_applet);
        lifetimeView = (TextView) findViewById(R.id.applet_lifetime);

        buyButton.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.GONE);
        lifetimeView.setVisibility(View.INVISIBLE);

        ImageView coverView = (ImageView) findViewById(R.id.applet_cover);
        coverView.setImageDrawable(getCoverDrawable());
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog();
            }
        });

        // Set by createIntent; when true, the price dialog opens as soon as the page is created.
        boolean showDialog = getIntent().getBooleanExtra("show_purchase_dialog", false);
        if (showDialog) {
            showPurchaseDialog();
        }

        boolean notify = getIntent().getBooleanExtra("notify", false);
        if (notify) {
            EventBusUtils.post(new TextMessage(onCheckinSuccess()));
        }
    }

    /**
     * Removes any dialog already shown under the "dialog" tag in the same transaction, so repeated
     * taps leave a single price dialog.
     */
    private void showPurchaseDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);

        PriceDialogFragment dialog = PriceDialogFragment.newInstance(getProductName(), getPurchaseTitle());
        dialog.setPurchaseCallback(new PriceDialogFragment.PurchaseCallback() {
            @Override
            public void onPurchased() {
                /** 购买成功后，
                 *  1、保存本地状态
                 *  2、发起 StatusMessage 消息
                 *  3、隐藏 "剩余 ？天" 的view
                 *  4、刷新 "购买记录" 的列表
                 */
                int status = AppletFeatures.getStatusByCode(BaseAppletPurchaseActivity.this, getProductName());
                // The outcome only controls whether subclasses post their StatusMessage; status 2
                // is saved either way.
                boolean valid = AppletFeatures.isValidState(status, 2);
                onPurchaseResult(2, valid);
                lifetimeView.setVisibility(View.INVISIBLE);

                // Null when the record page has not been built yet, in which case there is no list
                // to refresh.
                if (purchaseFragment != null) {
                    purchaseFragment.loadRecords();
                }
            }
        });
        dialog.show(ft, "dialog");
    }

    /**
     * Subclasses store the status for their applet and post a StatusMessage only when showSlogan
     * is true.
     */
    protected abstract void onPurchaseResult(int status, boolean showSlogan);

    protected abstract String onCheckinSuccess();

    /**
     * The applet code, such as "roots". It is used to look up the stored status and is passed to
     * the price dialog as the applet name.
     */
    protected abstract String getProductName();

    protected abstract String getPurchaseTitle();

    protected abstract Drawable getCoverDrawable();

    protected abstract IntroductionFragment createIntroFragment();

    protected abstract PurchaseRecordFragment createPurchaseFragment();

    /**
     * 顶部 tab 页面 Adapter
     */
    private class PurchasePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Order must match the positions in getItem: 0 is the introduction, 1 the purchase record.
         */
        private String[] titles = new String[]{
                "简介",
                "购买记录",
        };

        public PurchasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {

            BizBase bizBase = null;
            // Only positions 0 and 1 occur because getCount returns the length of titles, which is
            // 2; any other position would return null.
            switch (position) {
                case 0:
                    bizBase = createIntroFragment();
                    break;
                case 1:
                    bizBase = createPurchaseFragment();
                    ((PurchaseRecordFragment) bizBase).setStatusListener(new PurchaseRecordFragment.StatusListener() {
                        @Override
                        public void onStatusUpdated(String code, int deadline, int status) {
                            lifetimeView.setText(buildRemainingText(code, deadline, status));
                            lifetimeView.setVisibility(View.VISIBLE);
                        }
                    });
                    purchaseFragment = (PurchaseRecordFragment) bizBase;
                    break;
            }
            return bizBase;
        }
    }

    /**
     * Statuses 3 and 4 give "已停用" and "已过期" in red, 1 gives "正在试用" in green, 2 gives the remaining
     * days, and any other value gives an empty label. For left = 15, "剩余 15" has its digits at
     * offsets 3 to 5 shown green and 1.3 times larger. The " 天" appended afterwards stays plain
     * because the spans are exclusive at both ends.
     */
    private SpannableStringBuilder buildRemainingText(final String appletCode, int left, int status) {
        int green_298 = getResources().getColor(R.color.biz_market_applet_color_298_green_186_green);
        int red_933 = getResources().getColor(R.color.biz_market_applet_color_922_red_933_red);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        if (status == 3) {
            ss.append("已停用");
            ss.setSpan(new ForegroundColorSpan(red_933), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (status == 4) {
            ss.append("已过期");
            ss.setSpan(new ForegroundColorSpan(red_933), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (status == 2) {
            String day = left + "";
            ss.append("剩余 " + day);
            ss.setSpan(new ForegroundColorSpan(green_298), ss.length() - day.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.3f), ss.length() - day.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.append(" 天");
        } else if (status == 1) {
            ss.append("正在试用");
            ss.setSpan(new ForegroundColorSpan(green_298), ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Used by the subclasses' factory methods. In onCreate, notify posts the check-in TextMessage
     * and showPurchaseDialog opens the price dialog.
     */
    public static Intent createIntent(Context context, Class<? extends BaseAppletPurchaseActivity> clz,
                                      boolean notify, boolean showPurchaseDialog) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("notify", notify);
        intent.putExtra("show_purchase_dialog", showPurchaseDialog);
        return intent;
    }
}
