package com.solvilix.biz.offlineaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.checkin.CheckinServiceRegistrar;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.tools.downloader.DownloadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Offline audio on wifi: a user with one day of check-ins gets the first level's package from the
 * server, unpacked into the audio folder under each word's audio key, once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class OfflineAudioDownloaderTest {

    @Test
    public void theFirstCheckinDayBringsTheFirstPackage() throws Exception {
        Application app = onWifiWithOneCheckin("otto");

        OfflineAudioDownloader downloader = new OfflineAudioDownloader.Builder().setContext(app).setAudioType(AudioType.US).build();
        downloader.cacheIfAllowed();
        // the words of level 1: the first, sixth ... of the server's word table ("abandon" first)
        File abandon = new File(StorageUtils.getPublicDirectory(app, 1), WordAudioPlayer.getWordAudioKey("abandon", AudioType.US));
        for (int i = 0; i < 200 && OfflineAudioPrefs.getLastSyncTimestamp(app) == 0; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, i);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(abandon.length() > 0);
        assertFalse(new File(StorageUtils.getPublicDirectory(app, 1), WordAudioPlayer.getWordAudioKey("ability", AudioType.US)).exists());
        assertEquals(1, OfflineAudioPrefs.getAudioLevel(app));
    }

    @Test
    public void aPackageLostWithTheWifiIsNotCountedAsTheLevelReached() throws Exception {
        Application app = onWifiWithOneCheckin("olga");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        OfflineAudioDownloader downloader = new OfflineAudioDownloader.Builder().setContext(app).setAudioType(AudioType.US).build();
        downloader.cacheIfAllowed();
        for (int i = 0; i < 200 && OfflineAudioPrefs.getLastSyncTimestamp(app) == 0; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                // the phone leaves the wifi as the package starts downloading: the wifi-only download fails
                shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, i);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(new File(StorageUtils.getPublicDirectory(app, 1), WordAudioPlayer.getWordAudioKey("abandon", AudioType.US)).exists());
        // level 1's package is still to come
        assertEquals(0, OfflineAudioPrefs.getAudioLevel(app));
    }

    /** A new user with one day of check-ins, offline audio on, on wifi, and no downloader made yet. */
    private static Application onWifiWithOneCheckin(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);
        PersistentCookieStore.getIntance(app).removeAll();
        AccountService.getInstance(app).signup(name + "@mail.example", name + "-pass", name, null).toBlocking().single();
        new CheckinServiceRegistrar().registerServices(ServiceRegistry.getInstance());
        ServiceRegistry.getInstance().get(CheckinSdk.class).getTodayCheckinLog(app).toBlocking().single();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OfflineAudioPrefs.setOfflineAudioEnabled(app, true);
        // the downloader is one per process, fixed on the first context: an earlier test's sync made it on its app
        ReflectionHelpers.setStaticField(OfflineAudioDownloader.class, "instance", null);
        return app;
    }
}
