package com.solvilix.bay.biz.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharingTest {

    @Test
    public void shareDialogReportsThePickedChannelAndQzoneReportsQqNotInstalled() {
        new SharingRegistrar().register(ServiceRegistry.getInstance());
        SharingService service = ServiceRegistry.getInstance().get(SharingService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);

        final List<Object> picked = new ArrayList<>();
        Popup popup = service.createPoster(activity, 0x1F, new Popup.Listener() {
            @Override
            public void onItemSelected(int which) {
                picked.add(which);
            }
        }, false, false, false);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView channels = (RecyclerView) ((Dialog) popup).findViewById(R.id.channel_list);
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 1000);
        assertEquals(5, channels.getAdapter().getItemCount());
        channels.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0x02, picked.get(0));
        assertFalse(((Dialog) popup).isShowing());

        assertFalse(service.isInstalled(activity, WxAppIdProvider.getAppId(activity)));
        ShareHelper2 sharer = service.createController(activity, new ShareHelper2.ShareParamsBuilder()
                .setQqData("words", new QZoneShareSession.Listener() {
                    public void onStart() {
                        picked.add("start");
                    }

                    public void onError(int code, String message, String channel) {
                        picked.add(channel + ": " + message);
                    }

                    public void onComplete() {
                        picked.add("done");
                    }
                }).build());
        assertFalse(sharer.getWeixinPlatform().isAvailable());
        sharer.getQqPlatform().share(QZoneShareData.create("title", "summary", "www.example.com/w", null));
        assertEquals("start", picked.get(1));
        assertEquals("qzone: QQ SDK not installed", picked.get(2));
    }
}
