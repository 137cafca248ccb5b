/*
 * A Robolectric test signs in, then builds the sharing service's channel dialog and its share
 * controller. It checks that each platform object the controller hands out ends where expected.
 * The dialog part clicks one channel row and reads the value the picker callback received. The
 * controller part shares one URL through three platform objects. It reads each outcome from a
 * shared events list, a stub server record and the latest toast, and later checks look at the
 * list's last entry.
 */
package com.solvilix.bay.biz.sharing;

import static com.solvilix.biz.account.user.AccountScreens.field;
import static com.solvilix.biz.account.user.AccountScreens.fromWechat;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.R;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.bay.lib.sns.wechat.WechatShareSender;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A share picked in the share dialog goes to its platform's sender: WeChat to the WeChat sender
 * (whose answer from WeChat is logged with the server), QQ to the QQ sender, Weibo to the Weibo
 * sender; the platforms' SDKs answer "not installed".
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SharingTest {

    @Test
    public void eachPickedPlatformReachesItsOwnSender() throws Exception {
        Application app = AccountScreens.start();
        ExamScreens.logIn("alice");
        SharingService service = ServiceRegistry.getInstance().get(SharingService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);

        final List<Object> events = new ArrayList<>();
        // The picker lambda appends each picked value to events, so after the single click below
        // events.get(0) holds that value.
        Popup popup = service.createPoster(activity, 0x1F, which -> events.add(which), false, false, false);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView channels = (RecyclerView) ((Dialog) popup).findViewById(R.id.channel_list);
        // The RecyclerView is measured and laid out by hand, because
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 1000);
        assertEquals(5, channels.getAdapter().getItemCount());
        // Position 2 is the third of the five rows, and its click must both report 0x02 and close
        // the dialog.
        channels.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0x02, events.get(0));
        assertFalse(((Dialog) popup).isShowing());

        // The listener given to setWeiboData records the "wechat:" messages, and the awaited
        // "wechat: shared" arrives through it. The QQ listener records "qq:" errors, and the
        // setWeixinData listener records nothing.
        ShareHelper2 sharer = service.createController(activity, new ShareHelper2.ShareParamsBuilder()
                .setQqData("qq-app", new QZoneShareSession.Listener() {
                    public void onSuccess() { }
                    public void onError(int code, String message, String channel) { events.add("qq: " + message); }
                    public void onComplete() { }
                })
                .setWeiboData("wechat-app", new ShareTarget.Listener() {
                    public void onStart() { }
                    public void onError(int code, String message) { events.add("wechat: " + message); }
                    public void onCancel() { }
                    public void onSuccess() { events.add("wechat: shared"); }
                })
                .setWeixinData("weibo-app", "https://api.weibo.com/oauth2/default.html", "email", new ShareSession.Listener() {
                    public void onSuccess() { }
                    public void onComplete() { }
                    public void onCancel() { }
                })
                .build());

        // WeChat: the WeChat sender sends the page; WeChat's answer comes back to WXEntryActivity.
        String url = "https://www.vocabapp.example/wordbook/1/";
        sharer.getWeiboPlatform().shareContent(ShareContent2.createWithBytes("Words", "a book", url, new byte[0], true));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // The transaction is copied from the sender's transactionId field, so the response names
        // the share that was just sent.
        resp.transaction = field(sharer.getWeiboPlatform(), WechatShareSender.class, "transactionId").toString();
        // fromWechat builds an intent carrying the response, and launching BaseWXEntryActivity
        // with it delivers that answer; afterwards the activity is expected to be finishing.
        Activity entry = Robolectric.buildActivity(BaseWXEntryActivity.class, fromWechat(app, resp)).setup().get();
        await(() -> events.contains("wechat: shared"));
        assertTrue(entry.isFinishing());
        // The shared URL is also expected among the stub server's share_logs records, looked up by
        // that URL.
        assertEquals(url, StubServer.start().state.find("share_logs", "url", url).get("url").getAsString());

        sharer.getQqPlatform().share(QZoneShareData.create("Words", "a book", url, null));
        // The looper is idled so the QQ listener has run, and the last event must then be a "qq:"
        // error message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(events), events.get(events.size() - 1).toString().startsWith("qq: "));

        sharer.getWeixinPlatform().share(ShareParams.create("Words", "a book", url));
        // This platform reports through a toast rather than its listener, so the test checks the
        // text of the most recent toast.
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());
    }
}
