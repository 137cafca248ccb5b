/*
 * Turns taps on four bound views into launches. Each handler first records a distribution event
 * through DistributeTracker with a short tag. Three handlers then open another app by package
 * name, and the sentence handler starts InitActivity inside this app. bindView must get the
 * inflated layout before any tap, because the click wiring comes from the ButterKnife binding.
 * openApp asks the package manager for a launch intent, falls back to a market URI, and shows an
 * error toast if starting that URI throws.
 */
package com.solvilix.words.home.main.standard.view.family;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.sentence.activity.InitActivity;
import com.solvilix.words.R;
import com.solvilix.words.home.main.tracking.DistributeTracker;

public class FamilyViewImpl extends SBMvpView<Object> implements FamilyView {

    public FamilyViewImpl(Activity activity) {
        super(activity);
    }

    public void bindView(View view) {
        // Builds FamilyViewImpl_ViewBinding for this object, which attaches the four click
        // handlers below to views in the given layout.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.home_main_family_speak)
    void onGoToSpeakClicked() {
        DistributeTracker.trackDistribute(getActivity(), "speak");
        openApp("com.solvilix.speak");
    }

    @OnClick(R.id.home_main_family_listen)
    void onGoToListenClicked() {
        DistributeTracker.trackDistribute(getActivity(), "listen");
        openApp("com.solvilix.listen");
    }

    @OnClick(R.id.home_main_family_news)
    void onGoToNewsClicked() {
        DistributeTracker.trackDistribute(getActivity(), "read");
        openApp("com.solvilix.news");
    }

    @OnClick(R.id.home_main_family_sentence)
    void onGoToSentenceClicked() {
        DistributeTracker.trackDistribute(getActivity(), "sentence");
        getActivity().startActivity(new Intent(getActivity(), InitActivity.class));
    }

    private void openApp(String packageName) {
        //Check target is installed
        Intent targetApp = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (targetApp != null) {
            //Open target app
            getActivity().startActivity(targetApp);
        } else {
            //Open market page
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                // Catches any exception from starting the market intent, such as no app handling
                // it, so the tap ends in a toast instead of a crash.
                ErrorToaster.showToast("请在应用市场中下载");
            }
        }
    }

}
