/*
 * Fills the about layout with the app's label and the installed versionName, both read through the
 * PackageManager.
 */
package com.solvilix.biz.misc.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;

/**
 * About the app: its name and the installed version.
 */
public class SolvilixAboutActivity extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_about);
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        String version;
        try {
            // On NameNotFoundException the version stays null, and the label shows only the
            // prefix, as "版本 " rather than "版本 null".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + (version == null ? "" : version));
    }
}
