/*
 * Opens URLs and React Native screens requested from JavaScript. URLs matching any of three
 * tracking patterns are first resolved through TrackService on an IO thread, with a loading dialog
 * shown until the result or failure arrives on the main thread. Resolved and all other URLs go to
 * WebUrlRouter. routeRN starts a new React activity with its params converted into a Bundle.
 * Pending track requests are collected and cancelled when the module is destroyed.
 */
package com.solvilix.base.react;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.solvilix.api.track.TrackService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.SolvilixReactActivity;
import com.solvilix.biz.common.cview.LoadingDialog;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.core.EventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class RouteModule extends BaseModule {
    /**
     * Single shared dialog. It is created lazily and set back to null on dismiss, so the next load
     * builds a fresh one for the activity current at that time.
     */
    private LoadingDialog loadingDialog;
    /**
     * Patterns are matched with find, so they may occur anywhere in the URL. Their unescaped dots
     * match any character.
     */
    private final Pattern trackPattern = Pattern.compile("(http|https)://www.app.example/track/");
    private final Pattern h10TrackPattern = Pattern.compile("(http|https)://h10.app.example/s/track");
    private final Pattern solvilixPattern = Pattern.compile("(http|https)://s.app.example");
    /**
     * Holds every track request so onDestroy can cancel those still running.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    public RouteModule(EventEmitter reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RouteModule";
    }

    @ReactMethod
    public void route(String url) {
        // Null or blank URLs are ignored.
        if (!StringUtils.isBlank(url)) {
            // All three patterns lead to the same call; the order only decides which one is tested
            // first.
            if (trackPattern.matcher(url).find()) {
                trackRoute(url);
            } else if (h10TrackPattern.matcher(url).find()) {
                trackRoute(url);
            } else if (solvilixPattern.matcher(url).find()) {
                trackRoute(url);
            } else {
                WebUrlRouter.handleUrl((BizActivity) getCurrentActivity(), url);
            }
        }
    }

    @ReactMethod
    public void routeRN(String moduleName, ReadableMap params) {
        // Nothing happens when no activity is attached, since it is needed both as the intent's
        // context and to start it.
        if (getCurrentActivity() != null) {
            Bundle data = toBundle(params);
            getCurrentActivity().startActivity(SolvilixReactActivity.createIntent(getCurrentActivity(), moduleName, data));
        }
    }

    // resolves tracking links to their target url before routing
    private void trackRoute(String url) {
        // Loading appears before subscribing so it covers the whole request; both the success and
        // the failure handler dismiss it.
        showLoading();

        subscriptions.add(TrackService.getInstance(getCurrentActivity()).trackUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String s) {
                        openUrl(s);
                    }

                    // Helper on the anonymous handler; it dismisses loading first and then routes
                    // the resolved URL on the main thread.
                    public void openUrl(String url) {
                        RouteModule.this.dismissLoading();
                        WebUrlRouter.handleUrl((BizActivity) getCurrentActivity(), url);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        RouteModule.this.dismissLoading();
                        // The message is shown as a toast only when handleNetworkError returns
                        // false.
                        if (!ErrorToaster.handleNetworkError(e)) {
                            showToast(e.getMessage());
                        }
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        // Cancels all pending track requests, so their handlers don't touch the dialog or the
        // activity after teardown.
        subscriptions.unsubscribe();
    }

    private void dismissLoading() {
        // Safe to call twice; the null check makes a second dismiss a no-op.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading() {
        showLoadingDialog(null);
    }

    private void showLoadingDialog(String msg) {
        // An existing dialog is reused, so repeated loads only replace its message; showLoading
        // always passes null.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getCurrentActivity());
        }
        loadingDialog.setMessage(msg);
    }

    private void showToast(String msg) {
        Toast.makeText(getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts recursively. Maps nest as child Bundles, arrays become Object[] stored as
     * Serializable, and all numbers are stored as doubles (2 becomes 2.0). Null values are kept as
     * a key with a null value.
     */
    private static Bundle toBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, toArray(readableMap.getArray(key)));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Null:
                    bundle.putSerializable(key, null);
                    break;
            }
        }
        return bundle;
    }

    private static Object[] toArray(ReadableArray readableArray) {
        List<Object> arrayList = new ArrayList<Object>();
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            switch (type) {
                case Map:
                    arrayList.add(toBundle(readableArray.getMap(i)));
                    break;
                case Array:
                    arrayList.add(toArray(readableArray.getArray(i)));
                    break;
                case String:
                    arrayList.add(readableArray.getString(i));
                    break;
                case Number:
                    // Whole finite numbers become Long, so 4.0 is added as 4L, while fractions,
                    // infinities and NaN stay Double. Array numbers can therefore differ in type
                    // from map numbers, which toBundle stores as doubles.
                    Double value = readableArray.getDouble(i);
                    if ((value.doubleValue() == Math.floor(value)) && !Double.isInfinite(value)) {
                        arrayList.add(value.longValue());
                    } else {
                        arrayList.add(value);
                    }
                    break;
                case Boolean:
                    arrayList.add(readableArray.getBoolean(i));
                    break;
                case Null:
                    arrayList.add(null);
                    break;
            }
        }
        // Nested maps inside arrays stay Bundles, and nested arrays stay Object[], inside the
        // returned array.
        return arrayList.toArray();
    }
}
