/*
 * Debug screen that persists a debug-mode flag and a visual trace-log flag through switches, and
 * shows the base-URL options only while debug mode is on. Its confirm button saves the API and web
 * base URLs. Other buttons open a web page, the patch and React debug screens, flush the trace
 * log, or turn pinning off in SBClient. Every button in the layout sends its clicks to one
 * onClick, which branches on view id.
 */
package com.solvilix.biz.misc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.R;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.analytics.StatInitializer;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.CommonPrefs;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.lib.rn.android.ReactDebugActivity;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import org.apache.commons.lang.StringUtils;

public class DebugActivity extends BizActivity implements View.OnClickListener {
    private EditText apiBaseUrlEdit;
    private EditText webBaseUrlEdit;
    private LinearLayout debugOptionContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_debug);
        // Read once, and used both for the switch's initial state and for deciding whether the URL
        // fields are prefilled.
        boolean debug = CommonPrefs.isDebugMode(this);
        apiBaseUrlEdit = (EditText) findViewById(R.id.api_base_url);
        webBaseUrlEdit = (EditText) findViewById(R.id.web_base_url);

        debugOptionContainer = (LinearLayout) findViewById(R.id.debug_option_container);

        TextView webviewBtn = (TextView) findViewById(R.id.webview);
        webviewBtn.setOnClickListener(this);
        TextView patchBtn = (TextView) findViewById(R.id.patch);
        patchBtn.setOnClickListener(this);
        TextView reactBtn = (TextView) findViewById(R.id.react);
        reactBtn.setOnClickListener(this);

        TextView traceLogTv = (TextView) findViewById(R.id.trace_log);
        traceLogTv.setOnClickListener(this);

        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.debug_switch);
        // The state is set before the listener is attached, so setting it does not fire the
        // listener or rewrite the preference.
        switchCompat.setChecked(debug);
        // Persists the new mode with the application context and shows or hides the options
        // container to match.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CommonPrefs.setDebugMode(getApplicationContext(), true);
                    debugOptionContainer.setVisibility(View.VISIBLE);
                } else {
                    CommonPrefs.setDebugMode(getApplicationContext(), false);
                    debugOptionContainer.setVisibility(View.GONE);
                }
            }
        });

        SwitchCompat switchTraceLogEnabled =
                (SwitchCompat) findViewById(R.id.open_visual_trace_log_switch);
        // This switch is also initialised before its listener is attached, so only user changes
        // are saved.
        switchTraceLogEnabled.setChecked(StatInitializer.isVisualTrackLogEnabled(this));
        switchTraceLogEnabled.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The message says a restart is needed before the change takes effect; the
                        // flag is stored right away.
                        showSuccessMessage("切换成功，需要重启生效");
                        StatInitializer.setVisualTrackLogEnabled(getApplicationContext(), isChecked);
                    }
                });

        // Stored URLs are prefilled only in debug mode, with the cursor placed after the last
        // character.
        if (debug) {
            String basePath = CommonPrefs.getApiBaseUrl(getApplicationContext());
            if (StringUtils.isNotBlank(basePath)) {
                apiBaseUrlEdit.setText(basePath);
                apiBaseUrlEdit.setSelection(basePath.length());
            }
            String webBasePath = CommonPrefs.getWebBaseUrl(getApplicationContext());
            if (StringUtils.isNotBlank(webBasePath)) {
                webBaseUrlEdit.setText(webBasePath);
                webBaseUrlEdit.setSelection(webBasePath.length());
            }
        } else {
            // Hidden when debug mode is off, matching what the switch listener does.
            debugOptionContainer.setVisibility(View.GONE);
        }

        Button submit = (Button) findViewById(R.id.confirm);
        submit.setOnClickListener(this);

        // The layout may not contain this view, hence the null check.
        View httpPinner = findViewById(R.id.http_pinner);
        if (httpPinner != null) {
            httpPinner.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each field is saved only when it is not blank, so a blank field keeps its stored value.
        // The toast shows only if at least one field was saved; for example, a filled API URL with
        // a blank web URL saves just the API URL and shows the toast.
        if (v.getId() == R.id.confirm) {
            String basePath = apiBaseUrlEdit.getText().toString();
            boolean changed = false;
            if (StringUtils.isNotBlank(basePath)) {
                changed = true;
                CommonPrefs.setApiBaseUrl(this, basePath);
            }
            String webBasePath = webBaseUrlEdit.getText().toString();
            if (StringUtils.isNotBlank(webBasePath)) {
                changed = true;
                CommonPrefs.setWebBaseUrl(this, webBasePath);
            }
            if (changed) {
                showToast("设置成功");
            }
        }
        // This is a separate chain from the confirm check, but the ids differ, so at most one
        // branch of the two runs.
        if (v.getId() == R.id.webview) {
            String URL = "https://www.learning-site.example/web/zero/urls";
            // Opens the page through the app's web page screen, using DefaultWebViewListener as
            // its handler.
            Intent intent = new WebPageIntentBuilder(this)
                    .setUrl(URL)
                    .setHandler(DefaultWebViewListener.class)
                    .build();
            startActivity(new Intent(intent));
        } else if (v.getId() == R.id.patch) {
            startActivity(new Intent(this, TinkerDebugActiviey.class));
        } else if (v.getId() == R.id.react) {
            startActivity(new Intent(this, ReactDebugActivity.class));
        } else if (v.getId() == R.id.trace_log) {
            // Writes out the trace logger's buffered entries.
            BayTraceLogger.getInstance(this).flush();
        } else if (v.getId() == R.id.http_pinner) {
            // Turns pinning off by passing false, then confirms with a short toast.
            SBClient.setPinnerEnable(this, false);
            Toast.makeText(this, "打开成功", Toast.LENGTH_SHORT).show();
        }
    }
}
