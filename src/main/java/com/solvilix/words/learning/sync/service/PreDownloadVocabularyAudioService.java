/*
 * Runs the wordbook audio sync in the background, but only when the active network is Wi-Fi; on
 * any other network, or with none, the intent is dropped and not retried.
 */
package com.solvilix.words.learning.sync.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvilix.words.learning.sync.task.WordbookAudioSync;

public class PreDownloadVocabularyAudioService extends IntentService {

    public PreDownloadVocabularyAudioService() {
        super("PreDownloadVocabularyAudioService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        try {
            if (isWifiConnected()) {
                new WordbookAudioSync(this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network, so
     * the sync is skipped rather than attempted.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return true;
        }
        return false;
    }

}
