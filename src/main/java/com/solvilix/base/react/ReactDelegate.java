/*
 * Forwards an activity's lifecycle, key, back, intent and permission callbacks to the shared
 * ReactManager, and owns the root view that runs one JS module. onCreate must come first: it
 * builds the root view, starts the module with the subclass's props and makes that view the
 * activity's content. The other callbacks act only once the manager reports an instance. When they
 * do nothing, they return false so the activity can fall back to its default handling. onDestroy
 * unmounts the module before it tells the manager.
 */
package com.solvilix.base.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvilix.lib.rn.ReactManager;
import com.solvilix.lib.rn.core.BayReactRootView;
import com.solvilix.lib.rn.core.EventEmitter;
import com.solvilix.lib.rn.core.PermissionHandler;
import com.solvilix.lib.rn.core.ReloadRecognizer;

/**
 * Hosts one React Native module in an activity on the app's {@link ReactManager}; the subclass
 * gives the module's initial props. Back presses that JS leaves go to the activity when it is a
 * {@link ReactManager.BackPressHandler}.
 */
public abstract class ReactDelegate {

    private final Activity activity;
    private final String moduleName;
    private final ReactManager manager;
    /**
     * Kept for the delegate's whole life so taps are counted across separate onKeyUp calls.
     */
    private final ReloadRecognizer reloadRecognizer = new ReloadRecognizer();
    private BayReactRootView rootView;
    private PermissionHandler permissionHandler;

    public ReactDelegate(Activity activity, String moduleName) {
        this.activity = activity;
        this.moduleName = moduleName;
        // Every delegate gets the manager of the factory's singleton, so pause, resume and destroy
        // here act on state that other screens also use.
        this.manager = ReactManagerFactory.getInstance(activity).getManager();
    }

    /**
     * Called only by onCreate, when the module starts.
     */
    protected abstract Bundle getInitialProps();

    /**
     * Null until the React context exists.
     */
    public EventEmitter getEventEmitter() {
        return manager.getRedBox();
    }

    public void onCreate(Bundle savedInstanceState) {
        rootView = new BayReactRootView(activity);
        // The module name picks which JS component runs; the app starts before the view becomes
        // the content.
        rootView.startReactApp(manager, moduleName, getInitialProps());
        activity.setContentView(rootView);
    }

    public void onPause() {
        if (manager.hasInstance()) {
            manager.onPause(activity);
        }
    }

    public void onResume() {
        if (manager.hasInstance()) {
            // The activity is passed as the back-press fallback only if it implements
            // ReactManager.BackPressHandler; otherwise null goes in.
            manager.onResume(activity, activity instanceof ReactManager.BackPressHandler
                    ? (ReactManager.BackPressHandler) activity : null);
        }
    }

    public void onDestroy() {
        // The null check and the reset below let a repeated onDestroy, or one without an earlier
        // onCreate, skip the unmount.
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        if (manager.hasInstance()) {
            manager.onDestroy(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (manager.hasInstance()) {
            manager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Developer keys work only with a running instance and developer support on; otherwise
        // every key falls through as unhandled.
        if (manager.hasInstance() && manager.useDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                manager.showDevMenu();
                return true;
            }
            // Other keys go to the recognizer together with the focused view, and the JS is
            // reloaded only when it reports a double tap.
            if (reloadRecognizer.didDoubleTap(keyCode, activity.getCurrentFocus())) {
                manager.reloadJs();
                return true;
            }
        }
        return false;
    }

    public boolean onBackPressed() {
        if (manager.hasInstance()) {
            // true means React took the press; false, with no instance yet, leaves the press to
            // the activity.
            manager.onBackPressed();
            return true;
        }
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        if (manager.hasInstance()) {
            manager.onNewIntent(intent);
            return true;
        }
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionHandler handler) {
        // Only one handler is held: a new request replaces the previous handler even if that
        // handler's result has not come back.
        permissionHandler = handler;
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A handler that returns false stays registered and also sees later results.
        if (permissionHandler != null && permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionHandler = null;
        }
    }
}
