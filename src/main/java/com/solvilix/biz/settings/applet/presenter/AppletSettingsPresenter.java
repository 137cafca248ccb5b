/*
 * Drives the applet settings screen. It keeps the current applet and the Chinese-English
 * definition flag, maps them to view data, and handles view events. Switching the applet on or
 * off, or toggling definitions, shows a loading indicator and calls SettingsService on an IO
 * thread. Back on the main thread it stores the server's answer, rebinds the view and posts events
 * so the learning settings list and other listeners update. setApplet must follow view binding
 * because it uses the view field directly.
 */
package com.solvilix.biz.settings.applet.presenter;

import android.text.TextUtils;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.settings.applet.model.AppletSettingsModel;
import com.solvilix.biz.settings.applet.view.IAppletSettingsView;
import com.solvilix.biz.settings.learning.event.AppletEvent;
import com.solvilix.biz.settings.learning.event.CnDefinitionStatusEvent;
import com.solvilix.biz.settings.learning.event.SettingsItemEvent;
import com.solvilix.biz.settings.learning.view.LearningSettingsView;

import rx.schedulers.Schedulers;

public class AppletSettingsPresenter extends SBMvpPresenter<AppletSettingsModel, IAppletSettingsView>
        implements AppletSettingsContract {

    /**
     * Set from getView in onBindView and nulled in onUnbindView; setApplet and both response
     * handlers call into it.
     */
    private IAppletSettingsView view;
    /**
     * Null until setApplet runs, so every listener callback checks it and ignores events that
     * arrive earlier. A successful switch update replaces it with the server's copy.
     */
    private Applet applet;
    private boolean cnDefinitionStatus; //是否开启中英双解

    @Override protected void onBindView() {
        view = getView(IAppletSettingsView.class);
        view.setEventListener(new AppletSettingsListener() {
            @Override public void onSwitchChanged(boolean isChecked) {
                if (applet != null) {
                    updateSwitch(isChecked);
                }
            }

            @Override public void onEditClicked() {
                if (applet != null) {
                    // Only affixes, collins and roots react to edit; other code names do nothing.
                    if (TextUtils.equals(applet.codeName, "affixes")) {
                        view.openAppletMain();
                    } else if (TextUtils.equals(applet.codeName, "collins")) {
                        view.finishRefresh();
                    } else if(TextUtils.equals(applet.codeName, "roots")){
                        view.openAppletThird();
                    }
                }
            }

            @Override public void onCnDefinitionToggle() {
                if (applet != null) {
                    toggleCnDefinition();
                }
            }
        });
    }

    @Override protected void onUnbindView() {
        view = null;
    }

    /**
     * Stores both values and renders immediately, so the view must already be bound.
     */
    @Override public void setApplet(Applet applet, boolean cnDefinitionStatus) {
        this.applet = applet;
        this.cnDefinitionStatus = cnDefinitionStatus;
        view.bindData(buildViewData());
    }

    /**
     * Maps applet.state to view data. States 0 and 3 show the switch off. States 1 and 2 show it
     * on. State 4 shows it on with the recharge entry visible. Any other state returns the Data as
     * newly constructed.
     */
    private IAppletSettingsView.Data buildViewData() {
        IAppletSettingsView.Data data = new IAppletSettingsView.Data();
        switch (applet.state) {
            case 0:
            case 3:
                data.isSwitchOpened = false;
                data.definitionStatus = 1;
                data.isRechargeVisiable = false;
                break;
            case 1:
            case 2:
                data.isSwitchOpened = true;
                // definitionStatus 2 or 3 appears only for an enabled collins applet, e.g. state 1
                // with the flag true gives 3 and with it false gives 2; every other case uses 1.
                if (TextUtils.equals(applet.codeName, "collins")) {
                    if (cnDefinitionStatus) {
                        data.definitionStatus = 3;
                    } else {
                        data.definitionStatus = 2;
                    }
                } else {
                    data.definitionStatus = 1;
                }
                data.isRechargeVisiable = false;
                break;
            case 4:
                data.isSwitchOpened = true;
                data.definitionStatus = 1;
                data.isRechargeVisiable = true;
                break;
        }
        return data;
    }

    private void updateSwitch(boolean isOpen) {
        // The loading indicator is dismissed in both onSuccess and onFailure.
        view.showLoading();
        // The request runs on the IO scheduler, and results are delivered on the Android main
        // thread so the handler can update the view.
        addSubscription(
                SettingsService.getInstance(AppContextHolder.getContext())
                        .updateAppletState(applet.id, isOpen)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<Applet>() {
                            @Override public void onSuccess(Applet applet) {
                                view.dismissLoading();
                                handleApplet(applet);
                            }

                            // Stores the server's applet before rebinding, so the switch shows the
                            // server's state rather than the requested one. It then builds a
                            // section 1 settings item labelled by codeName, asks AppletService for
                            // its state text, and posts a SettingsItemEvent and an AppletEvent.
                            public void handleApplet(Applet applet) {
                                AppletSettingsPresenter.this.applet = applet;
                                view.bindData(buildViewData());

                                LearningSettingsView.SettingsGroup.SettingsItem item =
                                        new LearningSettingsView.SettingsGroup.SettingsItem();
                                item.section = 1;
                                // Code names outside these four leave label and key unset.
                                switch (AppletSettingsPresenter.this.applet.codeName) {
                                    case "oxford":
                                        item.label = "牛津英汉词典";
                                        item.key = "oxford";
                                        break;
                                    case "collins":
                                        item.label = "柯林斯词典";
                                        item.key = "collins";
                                        break;
                                    case "roots":
                                        item.label = "智慧词根";
                                        item.key = "roots";
                                        break;
                                    case "affixes":
                                        item.label = "派生联想";
                                        item.key = "affixes";
                                        break;
                                }
                                // The state text comes from the registered AppletService, given
                                // the new state, the codeName and the current definition flag.
                                item.state = ServiceRegistry.getInstance()
                                        .get(AppletService.class)
                                        .getAppletName(
                                                AppletSettingsPresenter.this.applet.state,
                                                AppletSettingsPresenter.this.applet.codeName,
                                                cnDefinitionStatus);
                                EventBusUtils.post(new SettingsItemEvent(item));
                                // The parameter here is the same response object just stored in
                                // the field.
                                EventBusUtils.post(new AppletEvent(applet));
                            }

                            @Override public void onFailure(RespException e) {
                                view.dismissLoading();
                                // Network errors are handled by ErrorToaster; any other failure
                                // shows its message as a toast. The applet and the view keep their
                                // previous values.
                                if (!ErrorToaster.handleNetworkError(e)) {
                                    ErrorToaster.showToast(e.getMessage());
                                }
                            }
                        }));
    }

    /**
     * Requests the inverse of the current flag; the local flag changes only when the server
     * confirms.
     */
    private void toggleCnDefinition() {
        view.showLoading();
        addSubscription(SettingsService.getInstance(AppContextHolder.getContext())
                .updateDefinitionStatus(!cnDefinitionStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override public void onSuccess(BdcSetting bdcSetting) {
                        view.dismissLoading();
                        handleSetting(bdcSetting);
                    }

                    public void handleSetting(BdcSetting bdcSetting) {
                        // Takes the flag from the server response rather than flipping it locally,
                        // so the presenter follows whatever value the server returns.
                        cnDefinitionStatus = bdcSetting.cnDefinitionStatus;
                        view.bindData(buildViewData());

                        LearningSettingsView.SettingsGroup.SettingsItem settingsItem =
                                new LearningSettingsView.SettingsGroup.SettingsItem();
                        settingsItem.section = 1;
                        // Any applet other than collins is reported under the oxford key and
                        // label.
                        if (TextUtils.equals(applet.codeName, "collins")) {
                            settingsItem.key = "collins";
                            settingsItem.label = "柯林斯词典";
                        } else {
                            settingsItem.key = "oxford";
                            settingsItem.label = "牛津英汉词典";
                        }
                        // The row's state text reads 中英双解 when the flag is on and 英解 when it is
                        // off.
                        if (bdcSetting.cnDefinitionStatus) {
                            settingsItem.state = "中英双解";
                        } else {
                            settingsItem.state = "英解";
                        }
                        EventBusUtils.post(new SettingsItemEvent(settingsItem));
                        // Carries the new flag to other listeners of the event bus.
                        EventBusUtils.post(new CnDefinitionStatusEvent(cnDefinitionStatus));
                    }

                    @Override public void onFailure(RespException e) {
                        view.dismissLoading();
                        // Same handling as a failed switch update: the previous flag and view data
                        // stay in place.
                        if (!ErrorToaster.handleNetworkError(e)) {
                            ErrorToaster.showToast(e.getMessage());
                        }
                    }
                }));
    }
}
