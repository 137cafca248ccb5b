/*
 * Carries a list of example-audio addresses into a background download. startDownload serializes
 * the list to JSON in the "url_list" extra and starts the service. onHandleIntent then parses the
 * list back on the IntentService worker thread and runs ExampleAudioDownloader on it.
 */
package com.solvilix.words.learning.sync.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solvilix.base.http.Model;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.learning.sync.task.ExampleAudioDownloader;

import java.util.List;

public class DownloadExampleAudioService extends IntentService {

    public DownloadExampleAudioService() {
        super("DownloadExampleAudioService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        try {
            // Any failure while parsing the extra or downloading is printed and swallowed, so it
            // is never thrown out of the worker thread.
            final List<MultiAudioAddr> url_list = Model.fromJsonToList(intent.getStringExtra("url_list"), MultiAudioAddr.class);
            new ExampleAudioDownloader(this, url_list).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startDownload(Context context, List<MultiAudioAddr> ma) {
        try {
            final Intent service = new Intent(context, DownloadExampleAudioService.class);
            service.putExtra("url_list", Model.toJson(ma));
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
