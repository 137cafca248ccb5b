/*
 * Debug screen that shows the installed flex version and offers buttons to start
 * WebResourceService and to open CheckinActivity for preview. Once created, it polls every second
 * and reads the manifest YAML at the path from FlexPathResolver. It shows that file's
 * current_version, or unknown if the file is missing or unreadable or lacks that key. The polling
 * subscription is kept in a CompositeSubscription that is unsubscribed in onDestroy.
 */
package com.solvilix.biz.flex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.util.IoUtils;

import java.io.FileReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.yaml.snakeyaml.Yaml;

public class FlexDebugActivity extends BaseActivity {

    private TextView versionText;

    /**
     * Holds the polling subscription so onDestroy can stop it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R2.layout.biz_flex_debug);
        versionText = (TextView) findViewById(R2.id.flex_version);
        Button updateButton = (Button) findViewById(R2.id.update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebResourceService.start(getApplicationContext());
            }
        });

        Button previewButton = (Button) findViewById(R2.id.preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CheckinActivity.class);
                startActivity(intent);
            }
        });
        startVersionPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private void startVersionPolling() {
        // reread the version every second
        subscriptions.add(rx.Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Ticks start immediately and are delivered on the main thread, so the
                        // file read and the text update both run there.
                        loadFlexVersion();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error reaching this handler ends the polling and is shown as a toast;
                        // read failures are caught inside loadFlexVersion and never get here.
                        showToast(throwable.getMessage());
                    }
                }));
    }

    private void loadFlexVersion() {
        String version = "unknown";
        FileReader reader = null;
        try {
            String flexPath = FlexPathResolver.getManifestPath(this);
            reader = new FileReader(flexPath);
            Map data = (Map) new Yaml().load(reader);
            // A null document or missing key keeps unknown, and a non-string value fails the cast,
            // which the catch also turns into unknown.
            if (data != null && data.containsKey("current_version")) {
                version = (String) data.get("current_version");
            }
        } catch (Exception e) {
            // keep the fallback version
        } finally {
            // The reader is closed whether or not parsing succeeded; it is still null if resolving
            // the path or opening the file failed.
            IoUtils.closeQuietly(reader);
        }
        versionText.setText(String.format("Flex version: %s", version));
    }
}
