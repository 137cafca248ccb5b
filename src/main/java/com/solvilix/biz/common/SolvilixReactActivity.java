/*
 * Generic React host whose module name and initial props come from the launching intent.
 * createIntent stores them under two extras keys, and onCheckinSuccess reads them back before
 * BizReactActivity builds its delegate.
 */
package com.solvilix.biz.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SolvilixReactActivity extends BizReactActivity {

    private String moduleName;
    private Bundle initialProps = null;

    public static Intent createIntent(Context context, String moduleName, Bundle initialProps) {
        Intent intent = new Intent(context, SolvilixReactActivity.class);
        intent.putExtra("key_module_name", moduleName);
        intent.putExtra("key_properties", initialProps);
        return intent;
    }

    @Override
    public void onCheckinSuccess() {
        super.onCheckinSuccess();
        // If the activity was not started through createIntent, both extras are missing and the
        // two fields stay null.
        this.moduleName = getIntent().getStringExtra("key_module_name");
        this.initialProps = getIntent().getBundleExtra("key_properties");
    }

    @Override
    public String getModuleName() {
        return this.moduleName;
    }

    @Override
    protected Bundle getInitialProps() {
        return this.initialProps;
    }

}
