/*
 * Debug screen that opens any typed URL in the app's web page activity, with
 * DefaultWebViewListener as its handler. The field starts with a test admin URL and the cursor at
 * its end, so it can be edited in place.
 */
package com.solvilix.biz.misc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import org.apache.commons.lang.StringUtils;

public class WebViewDebugActivity extends BizActivity {

    private EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.biz_activity_webview_debug);
        getSupportActionBar().setTitle("自定义 WebView 测试页面");
        urlInput = (EditText) findViewById(ResourceIds.Id.url);
        final String defaultUrl = "https://test.admin.example/admin";
        urlInput.setText(defaultUrl);
        urlInput.setSelection(defaultUrl.length());
        Button confirmButton = (Button) findViewById(ResourceIds.Id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl();
            }
        });
    }

    /**
     * A blank or whitespace-only entry only shows a toast asking for a link; anything else is
     * passed on exactly as typed, with no URL validation.
     */
    private void openUrl() {
        String url = urlInput.getText().toString();
        if (StringUtils.isBlank(url)) {
            showToast("请输入一个链接");
        } else {
            startActivity(new WebPageIntentBuilder(this)
                    .setUrl(url)
                    .setHandler(DefaultWebViewListener.class)
                    .build());
        }
    }
}
