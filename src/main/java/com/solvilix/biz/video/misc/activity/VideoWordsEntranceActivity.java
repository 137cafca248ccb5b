/*
 * Opens the React screen registered as "videoword", passing the intent's path to it as an initial
 * prop.
 */
package com.solvilix.biz.video.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BizReactActivity;

import org.apache.commons.lang.StringUtils;

public class VideoWordsEntranceActivity extends BizReactActivity {

    @Override
    public String getModuleName() {
        return "videoword";
    }

    @Override
    protected Bundle getInitialProps() {
        // Stays null when the path is missing, empty or only whitespace, so the screen then starts
        // with no props; otherwise the bundle holds the path under "path".
        Bundle bundle = null;
        Intent intent = getIntent();
        String data = intent.getStringExtra(EXTRA_URL_PATH);
        if (StringUtils.isNotBlank(data)) {
            bundle = new Bundle();
            bundle.putString("path", data);
        }
        return bundle;
    }

    private static final String EXTRA_URL_PATH = "path";

    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, VideoWordsEntranceActivity.class);
        intent.putExtra(EXTRA_URL_PATH, path);
        return intent;
    }
}
