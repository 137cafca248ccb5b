/*
 * Handles each start request on the IntentService worker thread. startDownload packs the book id,
 * zip urls and key into an Intent, and onHandleIntent unpacks them and hands them to an
 * ExamAudioDownloader.
 */
package com.solvilix.biz.exam.assistant.common.media.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a book's audio zip in the background and unpacks it where the exam screens look for
 * their audio (ExamAudioDownloader).
 */
public class ExamDownloadService extends IntentService {

    public ExamDownloadService() {
        super("ExamDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        List<String> urls = intent.getStringArrayListExtra("zip_urls");
        String key = intent.getStringExtra("zip_key");
        // Drops a request that has no urls or no key without any message. book_id is not checked
        // and may be passed on as null.
        if (urls == null || urls.isEmpty() || key == null) {
            return;
        }
        new ExamAudioDownloader(this, intent.getStringExtra("book_id"), urls, key).startDownload();
    }

    public static void startDownload(Context context, String bookId, List<String> zipUrls, String zipKey) {
        Intent intent = new Intent(context, ExamDownloadService.class);
        intent.putExtra("book_id", bookId);
        // Copies the urls into an ArrayList because putStringArrayListExtra accepts only that
        // type.
        intent.putStringArrayListExtra("zip_urls", zipUrls == null ? null : new ArrayList<>(zipUrls));
        intent.putExtra("zip_key", zipKey);
        context.startService(intent);
    }
}
