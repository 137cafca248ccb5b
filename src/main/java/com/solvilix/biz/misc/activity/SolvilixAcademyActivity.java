/*
 * Opens the "academy" React screen. createIntent puts a path into the "path" extra, and
 * getInitialProps passes it as the only initial prop, or no props when it is null or blank.
 */
package com.solvilix.biz.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BizReactActivity;

import org.apache.commons.lang.StringUtils;

public class SolvilixAcademyActivity extends BizReactActivity {

    @Override public String getModuleName() {
        return "academy";
    }

    @Override protected Bundle getInitialProps() {
        String path = getIntent().getStringExtra("path");
        if (StringUtils.isNotBlank(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            return bundle;
        } else {
            return null;
        }
    }

    /**
     * A null or blank path still starts the screen, just with no initial props.
     */
    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, SolvilixAcademyActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

}
