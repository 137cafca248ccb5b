package com.solvilix.base.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.modules.core.PermissionListener;
import com.solvilix.lib.rn.core.EventEmitter;
import com.solvilix.lib.rn.core.PermissionHandler;

/**
 * Hosts one React Native module in an activity; the subclass gives the module's initial props.
 */
public abstract class ReactDelegate extends ReactActivityDelegate {

    public ReactDelegate(Activity activity, String moduleName) {
        super(activity, moduleName);
    }

    protected abstract Bundle getInitialProps();

    @Override
    protected Bundle getLaunchOptions() {
        return getInitialProps();
    }

    public EventEmitter getEventEmitter() {
        return new EventEmitter(getReactInstanceManager().getCurrentReactContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void requestPermissions(String[] permissions, int requestCode, final PermissionHandler handler) {
        requestPermissions(permissions, requestCode, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
                return handler.onRequestPermissionsResult(code, perms, grantResults);
            }
        });
    }
}
