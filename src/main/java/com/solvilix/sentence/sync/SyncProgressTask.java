/*
 * Clears the local sentence data behind a progress dialog. The dialog opens before the background
 * work. Each directory wipe is preceded by a progress value that the UI thread writes into the
 * dialog, and the dialog closes once the work returns. The wipe covers the sentence and audio
 * directories and the current user's today, example and sync directories. The result is always
 * null.
 */
package com.solvilix.sentence.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.AudioStorage;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.sentence.view.SentenceProgressDialog;
import com.solvilix.util.FileUtils;

public class SyncProgressTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private SentenceProgressDialog dialog;

    public SyncProgressTask(Context context) {
        this.dialog = new SentenceProgressDialog(context);
        this.context = context;
    }

    @Override
    protected String doInBackground(String... args) {
        return runSyncSteps(args);
    }

    protected String runSyncSteps(String... args) {
        long userId = UserStore.getUserId(context);
        // Each value is published before its step, so the dialog reports a step as soon as it
        // starts; 100 follows the last wipe.
        publishProgress(0);
        // 清空句库
        publishProgress(20);
        FileUtils.deleteDirectoryContents(SentencePaths.getSentenceRootPath());
        // 清空音频
        publishProgress(30);
        FileUtils.deleteDirectoryContents(AudioStorage.getAudioDir());
        // 清空TODAY REVIEW
        publishProgress(50);
        FileUtils.deleteDirectoryContents(SentencePaths.getTodayPath(userId));
        // 清空EXAMPLE
        publishProgress(60);
        FileUtils.deleteDirectoryContents(SentencePaths.getExamplePath(userId));
        // 清空SYNC
        publishProgress(80);
        FileUtils.deleteDirectoryContents(SentencePaths.getSyncPath(userId));

        publishProgress(100);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void updateProgress(Integer... values) {
        // Reads only the first value; every publishProgress call here passes exactly one.
        dialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        onSyncDone(result);
    }

    protected void onSyncDone(String result) {
        dialog.dismiss();
        super.onPostExecute(result);
    }

}
