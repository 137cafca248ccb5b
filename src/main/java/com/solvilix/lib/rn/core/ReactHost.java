/*
 * Configures a React Native host from ReactSettings. The debug flag toggles developer support, and
 * together with the environment it decides whether the JS bundle comes from CodePush or from the
 * packaged asset. getPackages assembles the core package, an optional package of custom modules,
 * and CodePush with a deployment key chosen by environment. createReactInstanceManager builds the
 * manager from these parts. Its native-exception handler drops CodePush unknown exceptions and
 * rethrows every other exception.
 */
package com.solvilix.lib.rn.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.microsoft.codepush.react.CodePush;

import com.solvilix.lib.rn.config.ReactSettings;
import com.solvilix.lib.rn.http.HttpClientFactory;
import com.solvilix.lib.rn.model.DeploymentKeys;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactHost extends ReactNativeHost {

    private HttpClientFactory httpClientFactory;

    private List<Class<? extends BaseModule>> modules;

    private DeploymentKeys deploymentKeys;

    public ReactHost(
            Application application, HttpClientFactory httpClientFactory,
            List<Class<? extends BaseModule>> modules, DeploymentKeys deploymentKeys) {
        super(application);
        this.modules = modules;
        this.httpClientFactory = httpClientFactory;
        this.deploymentKeys = deploymentKeys;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // The flag is read from preferences on each call, so a change only shows when the host
        // asks again, such as when the instance manager is built.
        return ReactSettings.isReactDebug(getApplication());
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        // The core package is always added first. The module package is added only for a non-empty
        // list.
        packages.add(new CoreReactPackage(httpClientFactory));
        if(modules != null && !modules.isEmpty()) {
            packages.add(new ModuleReactPackage(modules));
        }
        // Environment 2 uses debugKey, and environments 1 and 3 use releaseKey. deploymentKeys
        // must be non-null here.
        packages.add(new CodePush(
                ReactSettings.isTestEnvironment(getApplication()) ? deploymentKeys.debugKey : deploymentKeys.releaseKey, getApplication(), false));
        return packages;
    }

    @Override
    @Nullable
    protected String getJSBundleFile() {
        return resolveBundleFile();
    }

    @Override
    @Nullable
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    private String resolveBundleFile() {
        String result = null;
        // CodePush is asked only when debug is off and the environment is not local. For example,
        // debug off with environment 2 or 3 asks CodePush, while local or debug returns null.
        if (!ReactSettings.isReactDebug(getApplication()) && !ReactSettings.isLocalEnvironment(getApplication())) {
            try {
                result = CodePush.getJSBundleFile(getBundleAssetName());
            } catch (Exception e) {
                // On failure result stays null, so the asset bundle is used instead.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModuleName(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setRedBoxHandler(getRedBoxHandler())
                .setUIImplementationProvider(getUIImplementationProvider())
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        // A null exception is turned into a generic RuntimeException.
                        if (e == null) {
                            throw new RuntimeException("react native unknown exception");
                        }
                        Log.i("BayReactNativeHost", "handle exception " + e.toString() + " : " + e.getMessage());
                        // The exception is matched by canonical class name. A match is logged and
                        // swallowed.
                        if (TextUtils.equals(e.getClass().getCanonicalName(), "com.microsoft.codepush.react.CodePushUnknownException")) {
                            Log.i("BayReactNativeHost", "ignore code push unknown exception: " + e.getMessage());
                            return;
                        }

                        // Any other exception propagates unchecked; checked exceptions are wrapped
                        // first.
                        if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        }
                        throw new RuntimeException(e);
                    }
                })
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        // getPackages runs again here, so each manager gets fresh package instances.
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        String jsBundleFile = getJSBundleFile();
        // A bundle file path takes priority. Null falls back to the asset name
        // "index.android.bundle".
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
        }
        return builder.build();
    }

}
