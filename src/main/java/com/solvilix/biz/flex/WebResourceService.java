package com.solvilix.biz.flex;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solvilix.base.http.SBClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Updates the flex web resources: fetches their manifest from the web host and keeps it where
 * FlexPathResolver says.
 */
public class WebResourceService extends IntentService {

    static final String MANIFEST_URL = "https://www.vocabapp.example/flex/manifest.yml";

    public WebResourceService() {
        super("WebResourceService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, WebResourceService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File manifest = new File(FlexPathResolver.getManifestPath(this));
        manifest.getParentFile().mkdirs();
        Request request = new Request.Builder().url(MANIFEST_URL).build();
        try (Response response = SBClient.getInstance(this).getClient().callFactory().newCall(request).execute()) {
            if (response.isSuccessful()) {
                byte[] body = response.body().bytes();
                try (OutputStream out = new FileOutputStream(manifest)) {
                    out.write(body);
                }
            }
        } catch (IOException e) {
            // the manifest stays as it was; the debug screen shows what it holds
        }
    }
}
