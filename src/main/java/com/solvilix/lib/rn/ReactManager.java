/*
 * Wraps one ReactHost and the ReactInstanceManager it provides. It forwards host activity
 * lifecycle, activity results, intents and back presses to that instance manager, and exposes
 * developer tools. Instances come only from Builder, which checks the application, HTTP client
 * factory and deployment keys before constructing. The instance manager is fetched once in the
 * constructor and reused by every other method. The EventEmitter is created lazily, the first time
 * a React context exists.
 */
package com.solvilix.lib.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.solvilix.lib.rn.core.BaseModule;
import com.solvilix.lib.rn.core.EventEmitter;
import com.solvilix.lib.rn.core.ReactHost;
import com.solvilix.lib.rn.http.HttpClientFactory;
import com.solvilix.lib.rn.model.DeploymentKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理 {@link com.facebook.react.ReactInstanceManager} 的生命周期, 开放 APIs
 *
 */

public class ReactManager {

    private ReactHost delegate;
    /**
     * Cached from the delegate at construction; every forwarding method below uses this reference.
     */
    private ReactInstanceManager instanceManager;
    private EventEmitter redBox;

    private ReactManager(
            Application application,
            HttpClientFactory networkInfo,
            List<Class<? extends BaseModule>> modules,
            DeploymentKeys deploymentKeys
            ) {
        delegate = new ReactHost(application, networkInfo, modules, deploymentKeys);
        instanceManager = delegate.getReactInstanceManager();
    }

    /**
     * 恢复时触发
     */
    public void onResume(final Activity activity, final BackPressHandler handler) {
        // The handler is invoked when React does not consume a back press and falls back to the
        // default behaviour; a null handler makes that fallback do nothing.
        instanceManager.onHostResume(activity, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                if (handler != null) {
                    handler.handleBackPress();
                }
            }
        });
    }

    /**
     * 暂停时触发
     */
    public void onPause(Activity activity) {
        instanceManager.onHostPause(activity);
    }

    /**
     * 销毁时触发
     */
    public void onDestroy(Activity activity) {
        instanceManager.onHostDestroy(activity);
    }

    /**
     * 获取 {@link EventEmitter} 实例
     *
     * @return 方法不保证返回非空值
     */
    @Nullable
    public synchronized EventEmitter getRedBox() {
        // Synchronized so that concurrent callers create at most one emitter. Before a React
        // context exists this returns null. Once created, the emitter is kept and returned even if
        // the current context later changes.
        ReactContext context = instanceManager.getCurrentReactContext();
        if (redBox == null && context != null) {
            redBox = new EventEmitter(instanceManager.getCurrentReactContext());
        }
        return redBox;
    }

    /**
     * 返回是否使用调试模式
     */
    public boolean useDeveloperSupport() {
        return delegate.getUseDeveloperSupport();
    }

    /**
     * 返回 {@link com.facebook.react.ReactInstanceManager} 实例
     */
    public ReactInstanceManager getInstanceManager() {
        return instanceManager;
    }

    /**
     * 返回 {@link com.facebook.react.ReactInstanceManager} 实例是否创建实例
     */
    public boolean hasInstance() {
        return delegate.hasInstance();
    }

    public void onActivityResult(
            Activity activity, int requestCode, int resultCode, Intent data) {
        instanceManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 显示调试菜单
     */
    public void showDevMenu() {
        instanceManager.showDevOptionsDialog();
    }

    /**
     * 重载 js
     */
    public void reloadJs() {
        instanceManager.getDevSupportManager().handleReloadJS();
    }

    public void onBackPressed() {
        instanceManager.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        instanceManager.onNewIntent(intent);
    }

    public static class Builder {
        private HttpClientFactory networkInfo;
        private Application application;
        private DeploymentKeys token;
        /**
         * Starts empty, so building without setModules passes an empty list.
         */
        private List<Class<? extends BaseModule>> modules = new ArrayList<>();

        public Builder(@NonNull Context context) {
            // Stores the application context. The cast throws ClassCastException if
            // getApplicationContext returns something that is not an Application.
            this.application = (Application) context.getApplicationContext();
        }

        public Builder setNetworkInfo(@NonNull HttpClientFactory info) {
            this.networkInfo = info;
            return this;
        }

        public Builder setModules(@Nullable List<Class<? extends BaseModule>> modules) {
            // Replaces rather than appends: the builder's list is cleared and refilled, and null
            // leaves it empty.
            this.modules.clear();
            if (modules != null) {
                this.modules.addAll(modules);
            }
            return this;
        }

        public Builder setToken(@NonNull DeploymentKeys token) {
            this.token = token;
            return this;
        }

        /**
         * Either throws IllegalArgumentException for the first unset requirement, checked in the
         * order application, network info, token, or returns a new manager. Each call builds a
         * separate ReactManager and ReactHost.
         */
        @Nullable
        public ReactManager build() {
            if (application == null) {
                throw new IllegalArgumentException("need specify context");
            }
            if (networkInfo == null) {
                throw new IllegalArgumentException("need specify network info");
            }
            if (token == null) {
                throw new IllegalArgumentException("need specify token");
            }
            ReactManager manager = new ReactManager(
                    application, networkInfo, modules, token);
            return manager;
        }
    }
    /**
     * Called from the default back-press fallback that onResume installs.
     */
    public interface BackPressHandler {

        void handleBackPress();
    }
}
