/*
 * Runs a React Native module inside a BizActivity by passing lifecycle, activity result, key,
 * back, new intent and permission callbacks to a ReactDelegate. onCreate calls the
 * onCheckinSuccess hook before it builds the delegate, so subclasses can prepare the module name
 * and initial props there. Back presses go to the delegate first. handleBackPress skips the
 * delegate and finishes the way BizActivity does. Each resume sends a "ResumeEvent" with an empty
 * map to JavaScript.
 */
package com.solvilix.biz.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.solvilix.R;
import com.solvilix.base.react.ReactDelegate;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.lib.rn.ReactManager;
import com.solvilix.lib.rn.core.EventEmitter;
import com.solvilix.lib.rn.core.PermissionHandler;

public abstract class BizReactActivity extends BizActivity implements PermissionAwareActivity, ReactManager.BackPressHandler {

    private ReactDelegate reactDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the delegate is built on the next line, because getModuleName is
        // read when the delegate is constructed.
        onCheckinSuccess();

        reactDelegate = new ReactDelegate(this, getModuleName()) {
            @Override
            protected Bundle getInitialProps() {
                // Lets subclasses supply the props through getInitialProps instead of subclassing
                // the delegate; null means no props.
                return BizReactActivity.this.getInitialProps();
            }
        };
        reactDelegate.onCreate(savedInstanceState);

        updateToolbarColor();
    }

    @Override
    public void updateToolbarColor() {
        getStatusBarHelper().setDarkStatusBar(R.color.color_base_toolbar_bg);
    }


    public void onCheckinSuccess() {

    }

    abstract public String getModuleName();

    /**
     * return bundle data
     * override this if you want to send init props to JS.
     */
    protected Bundle getInitialProps() {
        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        reactDelegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactDelegate.onResume();
        // Sent after the delegate resumes; sendEvent drops it silently when the delegate has no
        // emitter yet.
        sendEvent(reactDelegate.getEventEmitter(), "ResumeEvent", Arguments.createMap());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactDelegate.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so results reach only the delegate.
        reactDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate gets the key first; the activity handles it only when the delegate returns
        // false.
        return reactDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When the delegate does not handle back, BizActivity's rule applies: start home if task
        // root, then finish.
        if (!reactDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void handleBackPress() {
        // Called back by the React side; going straight to BizActivity's handler avoids sending
        // the press back through the delegate.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!reactDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The React listener is wrapped in a PermissionHandler before the delegate makes the
        // request.
        PermissionHandler handler = new PermissionHandler(listener);
        reactDelegate.requestPermissions(permissions, requestCode, handler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go only to the delegate, which presumably matches them to the handler above.
        reactDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void sendEvent(EventEmitter eventEmitter, String eventName, WritableMap params) {
        if (eventEmitter != null) {
            eventEmitter.emit(eventName, params);
        }
    }

}
