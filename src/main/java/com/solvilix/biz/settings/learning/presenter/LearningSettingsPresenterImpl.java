/*
 * Loads and shows one settings group for each learning module. Each group holds the module's own
 * items followed by items built from the applet list. Loading fetches the BdcSetting first and
 * records its cnDefinitionStatus, then fetches the applets and caches them. The cache serves item
 * clicks through the listener and is patched by EventBus events. The view must be bound through
 * onBindView before setModules, because loading and event handling both use the view field.
 */
package com.solvilix.biz.settings.learning.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.settings.learning.event.AppletEvent;
import com.solvilix.biz.settings.learning.event.CnDefinitionStatusEvent;
import com.solvilix.biz.settings.learning.event.SettingsItemEvent;
import com.solvilix.biz.settings.learning.model.LearningSettingsModel;
import com.solvilix.biz.settings.learning.view.LearningSettingsView;
import com.solvilix.biz.settings.learning.view.LearningSettingsView.SettingsGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LearningSettingsPresenterImpl extends
        SBMvpPresenter<LearningSettingsModel, LearningSettingsView> implements
        LearningSettingsPresenter {

    /**
     * Set in onBindView and cleared in onUnbindView. Load callbacks and event handlers both go
     * through it.
     */
    private LearningSettingsView view;

    // modules
    private ArrayMap<Integer, LearningModule> modules;
    // loaded applets
    private List<Applet> applets = Collections.synchronizedList(new ArrayList<Applet>());

    /**
     * Written on an io thread while items load and on the main thread by CnDefinitionStatusEvent.
     * Item names and openAppletSettings both read it.
     */
    private boolean cnDefinitionStatus;

    private LearningSettingsEventListener listener = new LearningSettingsEventListener() {

        @Override
        public void onSettingsChanged() {
            // Asks every module to refresh; a null or empty map does nothing.
            if (modules != null && modules.size() > 0) {
                for (int type : modules.keySet()) {
                    modules.get(type).onRefresh();
                }
            }
        }

        @Override
        public boolean handleAppletClick(String key) {

            boolean handled = false;
            Applet applet = null;

            // The key must not be null, since a switch on a null String throws
            // NullPointerException. Only these four keys are looked up in the cache; any other key
            // leaves applet null.
            switch (key) {
                case "collins":
                    applet = findApplet("collins");
                    break;
                case "oxford":
                    applet = findApplet("oxford");
                    break;
                case "roots":
                    applet = findApplet("roots");
                    break;
                case "affixes":
                    applet = findApplet("affixes");
                    break;
            }

            // A known key whose applet is not cached yet, for example before loading finishes,
            // falls through to the modules like an unknown key.
            if (applet != null) {
                /**
                 * default clicked item
                 */
                view.openAppletSettings(applet, cnDefinitionStatus);
                handled = true;
            } else if (modules != null && modules.size() > 0) {
                /**
                 * custom module clicked item
                 */
                for (int type : modules.keySet()) {
                    // Uses |= rather than ||, so every module's isEnabled is called. Example:
                    // module 0 returns false and module 1 returns true, so handled ends true after
                    // both calls.
                    handled |= modules.get(type).isEnabled(key);
                }
            }

            // True when a cached applet was opened or a module handled the key.
            return handled;
        }
    };

    /**
     * Linear scan under the list's lock that returns the first applet with a matching codeName, or
     * null when the list is empty or has no match.
     */
    private Applet findApplet(String codeName) {
        if (applets != null && !applets.isEmpty()) {
            synchronized (applets) {
                for (Applet applet : applets) {
                    if (TextUtils.equals(codeName, applet.codeName)) {
                        return applet;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the first cached applet with the same codeName, which moves the new one to the end.
     * An applet with no match is not added.
     */
    private void updateApplet(Applet applet) {
        if (applets != null && !applets.isEmpty()) {
            synchronized (applets) {
                for (Applet tempApplet : applets) {
                    if (TextUtils.equals(tempApplet.codeName, applet.codeName)) {
                        applets.remove(tempApplet);
                        applets.add(applet);
                        // Breaking right after remove avoids a ConcurrentModificationException
                        // from the for-each iterator on its next step.
                        break;
                    }
                }
            }
        }
    }


    @Override
    protected void onBindView() {
        this.view = findView(LearningSettingsView.class);
        this.view.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                // Retry re-runs setModules with the same map, which restarts the indicator and
                // reloads every module.
                setModules(modules);
            }
        });
        this.view.setEventListener(listener);
        // Registration lets the onEventMainThread handlers receive events until onUnbindView
        // unregisters.
        EventBusUtils.register(this);
    }

    @Override
    protected void onUnbindView() {
        this.view = null;
        EventBusUtils.unregister(this);
    }

    @Override
    public void setModules(ArrayMap<Integer, LearningModule> modules) {
        this.modules = modules;

        if (this.modules != null && this.modules.size() > 0) {
            // The indicator starts once, but each module gets its own subscription. Every
            // successful module hides the indicator and adds a group, so two modules mean two
            // showSettings calls.
            view.startIndicator();
            for (int type : this.modules.keySet()) {
                setModuleTitle(type, this.modules.get(type).getTitle());
                addSubscription(loadModuleItems(this.modules.get(type)));
            }
        }
    }

    private void setModuleTitle(int type, String title) {
        this.view.setTopLabel(type, title);
    }

    private Subscription loadModuleItems(LearningModule module) {
        // concatWith subscribes to the applet items only after the module's items complete, so
        // order is kept. toList then emits one list. Example: module item A plus applets collins
        // and roots gives [A, collins, roots]. The work runs on io and the result arrives on the
        // main thread.
        return module.loadItems()
                .concatWith(loadItems(module.getSupportedApplets()))
                .toList()
                .map(new Func1<List<SettingsGroup.SettingsItem>, SettingsGroup>() {
                    @Override
                    public SettingsGroup call(List<SettingsGroup.SettingsItem> items) {
                        SettingsGroup group = new SettingsGroup();
                        group.items = items;
                        return group;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<SettingsGroup>() {
                    @Override
                    public void onSuccess(SettingsGroup group) {
                        onGroupLoaded(group);
                    }

                    public void onGroupLoaded(SettingsGroup group) {
                        view.hideIndicator();
                        view.showSettings(group);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // A failure anywhere in the chain stops the indicator. Network errors go
                        // to ErrorToaster's handler, and anything else is shown as a toast of the
                        // message.
                        view.stopIndicator();
                        if (!ErrorToaster.handleNetworkError(e)) {
                            ErrorToaster.showToast(e.getMessage());
                        }
                    }
                });
    }

    private Observable<SettingsGroup.SettingsItem> loadItems(final List<String> supportedApplets) {
        // Every module's load refetches the setting and the applets and rewrites the shared cache
        // and flag.
        return getModel()
                .loadBdcSetting()
                .flatMap(new Func1<BdcSetting, Observable<List<Applet>>>() {
                    @Override
                    public Observable<List<Applet>> call(BdcSetting bdcSetting) {
                        // 存储定义显示状态,全局可用
                        cnDefinitionStatus = bdcSetting.cnDefinitionStatus;
                        return getModel().loadApplets();
                    }
                })
                .flatMap(new Func1<List<Applet>, Observable<Applet>>() {
                    @Override
                    public Observable<Applet> call(List<Applet> applets) {
                        // 保存 Applet 列表, 并分发
                        synchronized (LearningSettingsPresenterImpl.this.applets) {
                            // Clear and addAll run under the same lock findApplet and updateApplet
                            // use, so they never see a half-filled list.
                            LearningSettingsPresenterImpl.this.applets.clear();
                            LearningSettingsPresenterImpl.this.applets.addAll(applets);
                        }
                        // Emits the applets one by one so each can become a settings item.
                        return Observable.from(applets);
                    }
                })
                .map(new Func1<Applet, SettingsGroup.SettingsItem>() {
                    @Override
                    public SettingsGroup.SettingsItem call(Applet applet) {
                        SettingsGroup.SettingsItem item = null;
                        AppletService appletService = ServiceRegistry.getInstance().get(AppletService.class);
                        // Builds an item only when the module lists the applet's codeName. oxford
                        // is also skipped when its state is 3. Any other codeName yields null.
                        // Example: with supported ["collins"] and applets oxford and collins, only
                        // the collins item survives.
                        switch (applet.codeName) {
                            case "oxford":
                                if (applet.state != 3
                                        && supportedApplets.contains("oxford")) {
                                    item = new SettingsGroup.SettingsItem(
                                            "牛津英汉词典",
                                            appletService.getAppletName(applet.state, applet.codeName, cnDefinitionStatus),
                                            "oxford",
                                            1);
                                }
                                break;
                            case "collins":
                                if (supportedApplets.contains("collins")) {
                                    item = new SettingsGroup.SettingsItem(
                                            "柯林斯词典",
                                            appletService.getAppletName(applet.state, applet.codeName, cnDefinitionStatus),
                                            "collins",
                                            1);
                                }
                                break;
                            case "roots":
                                if (supportedApplets.contains("roots")) {
                                    item = new SettingsGroup.SettingsItem(
                                            "智慧词根",
                                            appletService.getAppletName(applet.state, applet.codeName, cnDefinitionStatus),
                                            "roots",
                                            1);
                                }
                                break;
                            case "affixes":
                                if (supportedApplets.contains("affixes")) {
                                    item = new SettingsGroup.SettingsItem(
                                            "派生联想",
                                            appletService.getAppletName(applet.state, applet.codeName, cnDefinitionStatus),
                                            "affixes",
                                            1);
                                }
                                break;
                        }
                        return item;
                    }
                })
                .filter(new Func1<SettingsGroup.SettingsItem, Boolean>() {
                    @Override
                    public Boolean call(SettingsGroup.SettingsItem item) {
                        // Removes the nulls left by unsupported or unknown applets before the
                        // items are collected.
                        return item != null;
                    }
                });
    }

    /**
     * 设置页设置同步
     * 更新 item view
     */
    public void onEventMainThread(SettingsItemEvent event) {
        // Runs on the main thread and passes the changed item straight to the view.
        view.updateItemState(event.getItem());
    }

    /**
     * 设置页设置同步
     * 更新 Applet 全局数据
     */
    public void onEventMainThread(CnDefinitionStatusEvent event) {
        // Updates the in-memory flag first, then saves the stored setting. Only later item names
        // and applet openings use the new value; items already shown are not rebuilt here.
        cnDefinitionStatus = event.getStatus();
        // 同步存储本地
        BdcSetting setting = BdcSettingStore.getSetting(AppContextHolder.getContext());
        setting.cnDefinitionStatus = event.getStatus();
        BdcSettingStore.saveSetting(AppContextHolder.getContext(), setting);
    }

    /**
     * 设置页设置同步
     * 更新 Applet 相关 status
     */
    public void onEventMainThread(AppletEvent event) {
        // Patches the cache, so later clicks open the updated applet.
        updateApplet(event.getApplet());
    }

}
