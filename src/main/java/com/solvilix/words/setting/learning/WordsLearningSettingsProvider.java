/*
 * Supplies the words section of the learning settings. loadItems fetches the current setting from
 * SettingsService and turns it into three rows; isEnabled opens the matching screen for a row key;
 * event handlers post refreshed rows. The setting emitted by loadItems is cached in
 * currentSetting, and both the pronunciation row and the auto-play handler read that cache, so
 * loadItems must have emitted before either runs. Event registration starts in the constructor and
 * ends in release, which the owning activity calls from onDestroy.
 */
package com.solvilix.words.setting.learning;

import android.content.Intent;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.settings.learning.event.SettingsItemEvent;
import com.solvilix.biz.settings.learning.presenter.LearningModule;
import com.solvilix.biz.settings.learning.view.LearningSettingsView.SettingsGroup.SettingsItem;
import com.solvilix.util.SpUtils;
import com.solvilix.words.home.user.WordsMarketActivity;
import com.solvilix.words.setting.LearningModeActivity;
import com.solvilix.words.setting.LearningQuotaActivity;
import com.solvilix.words.setting.PronunciationActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 单词课程设置
 *
 */
public class WordsLearningSettingsProvider implements LearningModule {

    /**
     * Set to null by release. onRefresh and isEnabled check it before starting an activity.
     */
    private BizActivity activity;

    /**
     * Last setting emitted by loadItems. Auto-play events update its two flags in place.
     */
    private BdcSetting currentSetting;

    public WordsLearningSettingsProvider(BizActivity activity) {
        this.activity = activity;
        EventBusUtils.register(this);
    }

    public void release() {
        this.activity = null;
        EventBusUtils.unregister(this);
    }

    @Override
    public Observable<SettingsItem> loadItems() {
        // Each emitted setting replaces the cache and becomes three section-0 rows: quota shown as
        // its number, learning mode shown through targetLevelDisplay, and pronunciation with an
        // empty state.
        return SettingsService
                .getInstance(AppContextHolder.getContext())
                .getCurrentBdcSetting()
                .flatMap(new Func1<BdcSetting, Observable<SettingsItem>>() {
                    @Override
                    public Observable<SettingsItem> call(BdcSetting bdcSetting) {
                        WordsLearningSettingsProvider.this.currentSetting = bdcSetting;
                        return Observable.just(
                                new SettingsItem("每日单词量", String.valueOf(bdcSetting.quota), "quota", 0),
                                new SettingsItem("学习模式", String.valueOf(bdcSetting.targetLevelDisplay), "learning_mode", 0),
                                new SettingsItem("发音", "", "pronunciation", 0));
                    }
                });
    }

    @Override
    public String getTitle() {
        return "单词设置";
    }

    @Override
    public void onRefresh() {
        if (activity != null) {
            activity.startActivity(new Intent(activity, WordsMarketActivity.class));
        }
    }

    @Override
    public List<String> getSupportedApplets() {
        // Builds a new list of four applet names on every call.
        List<String> applets = new ArrayList<>();
        applets.add("collins");
        applets.add("oxford");
        applets.add("roots");
        applets.add("affixes");
        return applets;
    }

    @Override
    public boolean isEnabled(String key) {
        // Works as the click handler for this module's rows. A known key opens its screen and
        // returns true, even when the activity has been released and nothing opens; any other key
        // returns false.
        boolean handled = true;
        switch (key) {
            case "quota":
                if (activity != null) {
                    activity.startActivity(new Intent(activity, LearningQuotaActivity.class));
                }
                break;
            case "learning_mode":
                if (activity != null) {
                    activity.startActivity(new Intent(activity, LearningModeActivity.class));
                }
                break;
            case "pronunciation":
                if (activity != null) {
                    PronunciationActivity.Data data = new PronunciationActivity.Data();
                    // The master auto-play switch is on when either flag is on. For example, word
                    // off and example on gives autoPlay true.
                    data.autoPlay = (currentSetting.autoPlayWord || currentSetting.autoPlayExample);
                    data.autoPlayExample = currentSetting.autoPlayExample;
                    data.autoPlayWord = currentSetting.autoPlayWord;
                    activity.startActivity(PronunciationActivity.createIntent(activity, data));
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void onEventMainThread(UpdateLearningModeEvent event) {
        // Rebuilds only the learning-mode row and posts it as a SettingsItemEvent, with the same
        // key, label and section that loadItems used for this row. getLearningMode never returns
        // null, so the state is the mode text or an empty string.
        SettingsItem item = new SettingsItem();
        item.key = "learning_mode";
        item.label = "学习模式";
        item.state = String.valueOf(event.getLearningMode());
        item.section = 0;
        EventBusUtils.post(new SettingsItemEvent(item));
    }

    public void onEventMainThread(QuotaEvent event) {
        // Same row-refresh pattern for the quota row. The state is the quota as text; for example,
        // 20 becomes "20".
        SettingsItem item = new SettingsItem();
        item.key = "quota";
        item.label = "每日单词量";
        item.state = String.valueOf(event.getQuota());
        item.section = 0;
        EventBusUtils.post(new SettingsItemEvent(item));
    }

    public void onEventMainThread(AutoPlaySettingEvent event) {
        // Updates the cached setting so the next pronunciation screen opens with the new flags.
        // Only the word flag is persisted, through SpUtils under key_auto_play_word_enable.
        currentSetting.autoPlayExample = event.autoPlayExample;
        currentSetting.autoPlayWord = event.autoPlayWord;
        SpUtils.putBoolean(activity, "key_auto_play_word_enable", event.autoPlayWord);
    }
}
