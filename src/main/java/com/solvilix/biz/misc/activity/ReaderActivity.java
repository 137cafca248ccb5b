/*
 * Opens the "reader" React screen. It passes the intent's "path" extra as the only initial prop
 * when the extra is not blank, and no props otherwise.
 */
package com.solvilix.biz.misc.activity;

import android.os.Bundle;

import com.solvilix.biz.common.BizReactActivity;

import org.apache.commons.lang.StringUtils;

public class ReaderActivity extends BizReactActivity {

    @Override public String getModuleName() {
        return "reader";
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

}
