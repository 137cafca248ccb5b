/*
 * Drives both audio download services for one fresh learner and checks that their files show up in
 * the storage that StoragePaths resolves. The test runs a sync first, then watches the
 * application's queue of started services for the intent aimed at DownloadExampleAudioService. It
 * runs that service with the very intent the sync built. It then deletes four word audio files,
 * reports a connected Wi-Fi network and runs PreDownloadVocabularyAudioService, expecting every
 * file back. waitForFile is the one check both halves share.
 */
package com.solvilix.words.learning.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.words.common.StoragePaths;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.learning.LearningTestSupport;
import com.solvilix.words.learning.sync.service.DownloadExampleAudioService;
import com.solvilix.words.learning.sync.service.PreDownloadVocabularyAudioService;
import com.solvilix.words.learning.sync.service.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/**
 * The audio services, started with the intents their callers build: the example audio that a
 * sync's ExampleSync hands to DownloadExampleAudioService, and the word book's audio that
 * PreDownloadVocabularyAudioService fetches on Wi-Fi, land in the storage the players read.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class AudioDownloadServicesTest {

    @Test
    public void exampleAndWordAudioLandInTheAudioStorage() throws Exception {
        Application app = LearningTestSupport.newLearner("audrey", 2);

        shadowOf(app).clearStartedServices(); // the services the application's start queued (its media check) are not this test's
        SyncService.startSync(app);
        // startSync only queues an intent, and Robolectric does not run services by itself, so the
        // test builds SyncService from that queued intent and delivers it as start id 1.
        Robolectric.buildService(SyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent exampleAudio = null;
        // The sync reaches ExampleSync on other threads, so the queue is polled up to 600 times at
        // 50 ms, about thirty seconds. Intents for other services are taken off the queue and
        // dropped. If none arrives in time, exampleAudio is still null when the loop ends.
        for (int i = 0; i < 600 && exampleAudio == null; i++) {
            Thread.sleep(50);
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(DownloadExampleAudioService.class.getName())) {
                exampleAudio = started;
            }
        }
        // The sync's background tasks are awaited before the example download runs, so that
        // download does not run alongside a sync still in progress.
        LearningTestSupport.awaitSyncTasks();
        Robolectric.buildService(DownloadExampleAudioService.class, exampleAudio).create().startCommand(0, 1);
        waitForFile(AudioFileNames.getAudioFileNameForType("example_110", AudioType.US));

        // These files are deleted first, so finding them afterwards shows that this pre-download
        // wrote them and no earlier step did.
        String[] words = {"breakfast", "umbrella", "neighbour", "weekend"};
        for (String word : words) {
            StoragePaths.getStorageFile(AudioFileNames.getAudioFileName(app, word)).delete();
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports an active, connected network of TYPE_WIFI, the condition under which
        // the class comment says the word book's audio is fetched.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(PreDownloadVocabularyAudioService.class,
                new Intent(app, PreDownloadVocabularyAudioService.class)).create().startCommand(0, 2);
        for (String word : words) {
            waitForFile(AudioFileNames.getAudioFileName(app, word));
        }
    }

    /**
     * Blocks through LearningTestSupport.waitFor until the file exists, then fails unless it
     * exists and is longer than 44 bytes, so an empty or cut-short file does not pass.
     */
    private static void waitForFile(String name) throws Exception {
        File file = StoragePaths.getStorageFile(name);
        LearningTestSupport.waitFor(file::exists);
        assertTrue(file + " downloaded", file.exists() && file.length() > 44);
    }
}
