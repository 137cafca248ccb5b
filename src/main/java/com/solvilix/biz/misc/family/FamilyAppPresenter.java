/*
 * Loads the catalogue of related apps from MiscService, hands it to an ISolvilixFamilyView, and
 * reacts to clicks on its entries. The constructor registers the presenter as the view's click
 * listener. refresh starts a fetch on an IO thread, and the result arrives on the main thread. A
 * successful fetch replaces the stored apps list, which onAppClick then searches by package name.
 * Depending on the match, a click shows a toast, opens the installed app, or opens its store page.
 * Callbacks touch the view only while the activity is not finishing.
 */
package com.solvilix.biz.misc.family;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.MiscService;
import com.solvilix.biz.misc.view.ISolvilixFamilyView;
import com.solvilix.biz.model.App;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class FamilyAppPresenter implements Refreshable, ISolvilixFamilyView.AppClickListener {
    private BizActivity activity;
    private ISolvilixFamilyView view;
    /**
     * Last successfully loaded apps; it starts empty, so clicks before the first load do nothing.
     */
    private List<App> apps = new ArrayList<App>();

    public FamilyAppPresenter(BizActivity activity, ISolvilixFamilyView view) {
        this.activity = activity;
        this.view = view;
        view.setListener(this);
    }

    @Override
    public void refresh() {
        loadApps();
    }

    private void loadApps() {
        MiscService.getInstance(activity)
                .getAllAndroidApps()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<App>>() {
                    @Override
                    public void onSuccess(List<App> list) {
                        onAppsLoaded(list);
                    }

                    public void onAppsLoaded(List<App> list) {
                        if (isActivityAlive()) {
                            apps.clear();
                            apps.addAll(list);

                            ISolvilixFamilyView.FamilyData thisAppData = null;
                            List<ISolvilixFamilyView.FamilyData> families = new ArrayList<ISolvilixFamilyView.FamilyData>();
                            // Keeps server order but holds back the entry whose codeName equals
                            // this app's package and appends it last; e.g. [self, A, B] becomes
                            // [A, B, self].
                            for (App app : list) {
                                if (StringUtils.equals(app.codeName, activity.getPackageName())) {
                                    thisAppData = new ISolvilixFamilyView.FamilyData(app);
                                } else {
                                    families.add(new ISolvilixFamilyView.FamilyData(app));
                                }
                            }
                            if (thisAppData != null) {
                                families.add(thisAppData);
                            }
                            view.showFamilies(families);
                            // Called after the data is set; in FamilyAppView this switches the
                            // indicator to its content state.
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (isActivityAlive()) {
                            view.showFailure();
                        }
                    }
                });
    }

    /**
     * False once the activity is finishing, which keeps late network callbacks off a closing
     * screen.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onAppClick(String packageName) {
        // Both checks sit inside the loop, so an empty apps list does nothing; a click on this
        // app's own package toasts on the first pass.
        for (App app : apps) {
            if (StringUtils.equals(packageName, activity.getPackageName())) {
                activity.showToast("你已经安装我啦！");
                break;
            } else if (StringUtils.equals(app.codeName, packageName)) {
                launchApp(app.codeName);
                break;
            }
        }
    }

    private void launchApp(String packageName) {
        PackageManager p = activity.getPackageManager();
        Intent intent = p.getLaunchIntentForPackage(packageName);

        // getLaunchIntentForPackage gives null when no launchable app with that package is
        // installed, so the store page is tried instead; exceptions from starting it are caught
        // and ignored.
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
