/*
 * Screen that switches the learning target level between the two modes, 1 and 2. Both radio
 * buttons and both row containers lead to one mode-change path, and the current setting is fetched
 * on creation. Until that setting arrives, the stored setting is null and every change request is
 * ignored. A change updates the radios and posts a mode event at once, then sends the new level to
 * the server, and restores the previous level, radios and event if the request fails. Each
 * successful load or update replaces the stored setting and writes it to the local settings cache.
 */
package com.solvilix.words.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.setting.learning.UpdateLearningModeEvent;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学习设置 - 学习模式页面
 *
 */
public class LearningModeActivity extends WordsActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Latest setting from the server, null until the first load succeeds. Its targetLevel is the
     * guard that turns repeated requests for the current mode into no-ops.
     */
    private BdcSetting setting;

    private RadioButton recognitionRadio;
    private RadioButton spellingRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_mode);

        RelativeLayout spellingContainer = (RelativeLayout) findViewById(R.id.learning_mode_spelling_container);
        RelativeLayout recognitionContainer = (RelativeLayout) findViewById(R.id.learning_mode_recognition_container);
        recognitionRadio = (RadioButton) findViewById(R.id.learning_mode_recognition_rbtn);
        spellingRadio = (RadioButton) findViewById(R.id.learning_mode_spelling_rbtn);

        // A radio that becomes checked reports back through onCheckedChanged, whether the user
        // tapped it or this class called setChecked. The level guard in changeLearningMode stops
        // these echoes from sending requests.
        spellingRadio.setOnCheckedChangeListener(this);
        recognitionRadio.setOnCheckedChangeListener(this);

        // targetLevel 1 为再认，2 为拼写
        if (recognitionContainer != null) {
            recognitionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeLearningMode(1);
                }
            });
        }

        if (spellingContainer != null) {
            spellingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeLearningMode(2);
                }
            });
        }
        loadSetting();
    }

    /**
     * Only a button that becomes checked counts; the unchecking half of a switch is ignored, so
     * each change is handled once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView == recognitionRadio) {
                changeLearningMode(1);
            } else if (buttonView == spellingRadio) {
                changeLearningMode(2);
            }
        }
    }

    private void loadSetting() {
        showLoading();
        long userId = UserStore.getUser(this).userId;
        SettingsService.getInstance(this)
                .getCurrentBdcSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting data) {
                        handleSetting(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Shared error handling gets the first chance, and the raw message is
                        // toasted only if it did not handle the error.
                        if (!handleCommonError(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing when the setting is not loaded or the level is already current. Results are
     * observed on the main thread, so the optimistic update below always finishes before any
     * callback runs; previousLevel is kept for the rollback. Example: the level is 1 and the user
     * taps spelling. The level becomes 2, spelling is checked and the event is posted; if the call
     * then fails, the level, radios and event all go back to 1.
     */
    private void changeLearningMode(final int targetLevel) {
        if (setting != null && setting.targetLevel != targetLevel) {
            final int previousLevel = setting.targetLevel;
            showLoading();
            AccountSettingService.getInstance(this)
                    .updateTargetLevel(targetLevel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<BdcSetting>() {
                        @Override
                        public void onSuccess(BdcSetting data) {
                            handleUpdatedSetting(data);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // The level is restored before the radios are touched, so the
                            // onCheckedChanged echo finds the level equal and sends no new
                            // request.
                            setting.targetLevel = previousLevel;
                            if (previousLevel == 1) {
                                recognitionRadio.setChecked(true);
                                spellingRadio.setChecked(false);
                                EventBusUtils.post(new UpdateLearningModeEvent("再认"));
                            } else {
                                spellingRadio.setChecked(true);
                                recognitionRadio.setChecked(false);
                                EventBusUtils.post(new UpdateLearningModeEvent("拼写"));
                            }
                            if (!handleCommonError(error)) {
                                showToast(error.getMessage());
                            }
                        }
                    });

            // 主动提前改变UI
            setting.targetLevel = targetLevel;

            // The stored level was already set above, so the echo from setChecked stops at the
            // guard. A level other than 1 or 2 changes only the stored value and leaves the radios
            // as they are.
            if (targetLevel == 1) {
                recognitionRadio.setChecked(true);
                spellingRadio.setChecked(false);
                EventBusUtils.post(new UpdateLearningModeEvent("再认"));
            } else if (targetLevel == 2) {
                spellingRadio.setChecked(true);
                recognitionRadio.setChecked(false);
                EventBusUtils.post(new UpdateLearningModeEvent("拼写"));
            }
        }
    }

    private void handleSetting(BdcSetting data) {
        // The setting is stored before the radios are set, so the listener echo does not send the
        // loaded level back as an update.
        this.setting = data;

        // 更新缓存
        BdcSettingStore.saveSetting(getApplicationContext(), data);

        // Any level other than 1 is shown as spelling.
        if (setting.targetLevel == 1) {
            recognitionRadio.setChecked(true);
        } else {
            spellingRadio.setChecked(true);
        }

        dismissLoading();
    }

    private void handleUpdatedSetting(BdcSetting data) {
        // Replaces the optimistic copy with the server's version; the radios keep the state
        // changeLearningMode already gave them.
        this.setting = data;

        // 更新缓存
        BdcSettingStore.saveSetting(getApplicationContext(), data);

        showToast(R.string.text_setting_quota_success);
        dismissLoading();
    }
}
