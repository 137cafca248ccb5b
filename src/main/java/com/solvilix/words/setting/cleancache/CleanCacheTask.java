package com.solvilix.words.setting.cleancache;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvilix.util.FileUtils;

import java.io.File;

/**
 * Clears the words app's local data (downloaded words, audio, today's caches) in the background, so
 * that the next sync loads it again from the server; stored settings stay.
 */
public class CleanCacheTask extends AsyncTask<String, Integer, String> {

    private Context context;

    public CleanCacheTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... args) {
        for (File dir : new File[]{context.getFilesDir(), context.getExternalFilesDir(null), context.getCacheDir()}) {
            if (dir != null) {
                FileUtils.deleteDirectoryContents(dir.getAbsolutePath());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Toast.makeText(context, "数据已清除", Toast.LENGTH_SHORT).show();
    }
}
