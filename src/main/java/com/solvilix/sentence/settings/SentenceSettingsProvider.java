/*
 * Supplies the sentence module's section of the learning settings screen. loadItems turns the
 * server-side UserSetting into a quota item and a mode item, and isEnabled acts on those two item
 * keys by opening the matching settings activity. Both use the held activity. After
 * detachActivity, isEnabled still claims the two keys but starts nothing.
 */
package com.solvilix.sentence.settings;

import android.app.Activity;
import android.content.Intent;

import com.solvilix.biz.settings.learning.presenter.LearningModule;
import com.solvilix.biz.settings.learning.view.LearningSettingsView.SettingsGroup;
import com.solvilix.sentence.activity.LearningModeActivity;
import com.solvilix.sentence.activity.LearningQuotaActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.model.UserSetting;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SentenceSettingsProvider implements LearningModule {
    private Activity activity;

    public SentenceSettingsProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<SettingsGroup.SettingsItem> loadItems() {
        return SentenceApiClient.getInstance(activity).getUserSetting().flatMap(new Func1<UserSetting, Observable<SettingsGroup.SettingsItem>>() {
            @Override
            public Observable<SettingsGroup.SettingsItem> call(UserSetting userSetting) {
                // Mode 1 selects one label; every other value, including unexpected ones, keeps
                // the default label.
                String mode = "进阶";
                if (userSetting.mode == 1) {
                    mode = "简单";
                }
                return Observable.just(
                        new SettingsGroup.SettingsItem("学习量", String.valueOf(userSetting.quota), "sentence_quota", 2),
                        new SettingsGroup.SettingsItem("学习模式", String.valueOf(mode), "sentence_mode", 2));
            }
        });
    }

    @Override
    public boolean isEnabled(String key) {
        // Starts the activity for one of the two known keys and returns true; any other key
        // returns false and opens nothing. These keys must stay equal to the ones given to the
        // items in loadItems.
        switch (key) {
            case "sentence_quota":
                if (activity != null) {
                    activity.startActivity(new Intent(activity, LearningQuotaActivity.class));
                }
                return true;
            case "sentence_mode":
                if (activity != null) {
                    activity.startActivity(new Intent(activity, LearningModeActivity.class));
                }
                return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "炼句设置";
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public List<String> getSupportedApplets() {
        // Returns a new empty list on every call, so this module declares no applets.
        return new ArrayList<>();
    }

    public void detachActivity() {
        this.activity = null;
    }

}
