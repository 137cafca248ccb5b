package com.solvilix.biz.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.quote.bgservice.DailyQuoteService;
import com.solvilix.biz.quote.bgservice.QuoteFileCache;
import com.solvilix.biz.quote.http.QuoteService;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.sdk.QuoteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The quote SDK as the splash and the URL router reach it: its sharing intent opens the daily
 * quote screen on today's quote from the server, whose settings keep the splash time chosen and
 * whose share dialog names its targets; its sync starts the quote service.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class DailyQuoteScreenTest {

    @Test
    public void theQuoteScreenShowsTodaysQuote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        new DailyQuoteRegistrar().register(ServiceRegistry.getInstance());
        new com.solvilix.bay.biz.sharing.SharingRegistrar().register(ServiceRegistry.getInstance());
        QuoteProvider quotes = ServiceRegistry.getInstance().get(QuoteProvider.class);

        shadowOf(app).clearStartedServices(); // the services the application's start queued (its media check) are not this test's
        quotes.syncQuote(app);
        assertEquals(DailyQuoteService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Quote today = QuoteService.getInstance(app).fetchDailyQuote(QuoteFileCache.getDateString(0)).toBlocking().single();
        Intent intent = quotes.getSharingIntent(app);
        DailyQuoteActivity activity = Robolectric.buildActivity(DailyQuoteActivity.class, intent).setup().get();
        TextView content = null;
        for (int i = 0; i < 600 && (content == null || content.getText().length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            content = findShown(activity.findViewById(R.id.view_pager), today.assignDate);
        }
        assertEquals(today.content, content.getText().toString());
        assertTrue(activity.findViewById(R.id.share).isShown());

        // the settings dialog keeps the splash time chosen, and shows it checked when opened again
        activity.findViewById(R.id.setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.setting_3s).performClick();
        assertFalse(settings.isShowing());
        assertEquals("开屏时长 3s 设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, LockScreenPrefs.getLockScreenDuration());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(R.id.setting_3s, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choice_container)).getCheckedRadioButtonId());

        // the share dialog names its targets; WeChat is not installed here
        activity.findViewById(R.id.share).performClick();
        TextView wechat = ShadowDialog.getLatestDialog().findViewById(R.id.img_share_dialog_wechat);
        assertEquals("微信好友", wechat.getText().toString());
        wechat.performClick();
        assertEquals("请先安装微信后再分享", ShadowToast.getTextOfLatestToast());
    }

    private static TextView findShown(android.view.View pager, String date) {
        android.view.ViewGroup group = (android.view.ViewGroup) pager;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (date.equals(group.getChildAt(i).getTag())) {
                return (TextView) group.getChildAt(i).findViewById(R.id.cn);
            }
        }
        return null;
    }
}
