/*
 * Shows and edits the user's pronunciation accent and audio auto-play settings. On create it fills
 * the three auto-play switches from the JSON `Data` passed in the intent, then loads the current
 * `BdcSetting` to mark the UK or US choice. Each tap or switch change sends its own update request
 * on the IO scheduler. Results come back on the main thread, bound to the activity's lifetime.
 * Successful auto-play updates are broadcast as an `AutoPlaySettingEvent`, and they can turn off
 * the master switch or the listen-mode preference in turn.
 */
package com.solvilix.words.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.offlineaudio.OfflineAudioPrefs;
import com.solvilix.util.SpUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.BdcSettingApiService;
import com.solvilix.words.common.model.BdcSettingInfo;
import com.solvilix.words.setting.learning.AutoPlaySettingEvent;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PronunciationActivity extends WordsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null until the first load succeeds. `setPronunciation` returns early while it is null,
     * so accent taps made before then are ignored.
     */
    private BdcSetting bdcSetting;
    /**
     * The UK and US checkmarks. At most one is shown at a time, and `applyBdcSetting`,
     * `setPronunciation` and its failure path all keep them in step with `pronunciationMode`.
     */
    private View ukCheckedView;
    private View usCheckedView;

    // -1：未设置
    // 2:英音
    // 3:美音
    private int pronunciationMode = -1;

    private SwitchCompat autoPlayExampleSwitch;
    private SwitchCompat autoPlaySwitch;
    private SwitchCompat autoPlayWordSwitch;
    private View autoPlayDetailContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pronunciation);
        ukCheckedView = findViewById(R.id.uk_checked);
        usCheckedView = findViewById(R.id.us_checked);

        // Unpacks the JSON that `createIntent` stores under the same extra key.
        Data data = Model.fromJson(getIntent().getStringExtra("intent_extra_data"), Data.class);

        autoPlayExampleSwitch = (SwitchCompat) findViewById(R.id.auto_play_example_switch);
        autoPlaySwitch = (SwitchCompat) findViewById(R.id.auto_play_switch);
        autoPlayWordSwitch = (SwitchCompat) findViewById(R.id.auto_play_word_switch);
        // The initial states are set before the listeners below are attached, because `setChecked`
        // on a listened switch would call `onCheckedChanged` and send update requests just for
        // opening the screen.
        autoPlayExampleSwitch.setChecked(data.autoPlayExample);
        autoPlaySwitch.setChecked(data.autoPlay);
        autoPlayWordSwitch.setChecked(data.autoPlayWord);

        autoPlayExampleSwitch.setOnCheckedChangeListener(this);
        autoPlaySwitch.setOnCheckedChangeListener(this);
        autoPlayWordSwitch.setOnCheckedChangeListener(this);

        autoPlayDetailContainer = findViewById(R.id.auto_play_detail_container);
        // The per-item switches are only visible while the master auto-play switch is on.
        autoPlayDetailContainer.setVisibility(data.autoPlay ? View.VISIBLE : View.GONE);

        findViewById(R.id.pronunciation_uk_container).setOnClickListener(this);
        findViewById(R.id.pronunciation_us_container).setOnClickListener(this);
        loadBdcSetting();
    }

    private void loadBdcSetting() {
        showLoading();
        // Loads on the IO scheduler and delivers on the main thread. The DESTROY binding stops
        // callbacks from touching views after the activity is gone.
        SettingsService.getInstance(this).getCurrentBdcSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BdcSetting>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting data) {
                        onSettingLoaded(data);
                    }

                    public void onSettingLoaded(BdcSetting data) {
                        applyBdcSetting(data);
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Caches the setting for later taps and persists it through `BdcSettingStore`. An
     * `autoPlayMode` matching neither string leaves the mode and both checkmarks untouched.
     */
    private void applyBdcSetting(BdcSetting setting) {
        bdcSetting = setting;
        BdcSettingStore.saveSetting(getApplicationContext(), bdcSetting);
        if (bdcSetting.autoPlayMode.equals("美音")) {
            pronunciationMode = 3;
            ukCheckedView.setVisibility(View.GONE);
            usCheckedView.setVisibility(View.VISIBLE);
        } else if (bdcSetting.autoPlayMode.equals("英音")) {
            pronunciationMode = 2;
            ukCheckedView.setVisibility(View.VISIBLE);
            usCheckedView.setVisibility(View.GONE);
        }
    }

    private void setPronunciation(String name) {
        if (bdcSetting == null) {
            return;
        }
        // Offline audio is switched off on every accent tap, even when the mode turns out
        // unchanged and no request is sent.
        OfflineAudioPrefs.setOfflineAudioEnabled(this, false);
        int mode = -1;
        // The checkmarks are updated before the early return below. A tap on the already chosen
        // accent only redraws the same state.
        if (name.equals("美音")) {
            ukCheckedView.setVisibility(View.GONE);
            usCheckedView.setVisibility(View.VISIBLE);
            mode = 3;
        } else if (name.equals("英音")) {
            ukCheckedView.setVisibility(View.VISIBLE);
            usCheckedView.setVisibility(View.GONE);
            mode = 2;
        }

        // Skips the request when nothing changes or the name is unrecognised. For example, with
        // mode 2 a tap on UK gives mode 2 and returns here.
        if (mode == pronunciationMode || mode == -1) {
            return;
        }

        // The mode is changed before the request so a second tap on the same accent is skipped.
        // `previousMode` keeps the old value for rollback. Example: from 2, tapping US sets 3 and
        // sends `updatePlayMode(3)`.
        final int previousMode = pronunciationMode;
        pronunciationMode = mode;
        showLoading();
        AccountSettingService.getInstance(this).updatePlayMode(pronunciationMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BdcSetting>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting data) {
                        onPronunciationSaved(data);
                    }

                    public void onPronunciationSaved(BdcSetting setting) {
                        bdcSetting = setting;
                        // The server's returned setting replaces the cached one, so later
                        // comparisons use what was actually saved.
                        BdcSettingStore.saveSetting(getApplicationContext(), setting);
                        showToast("设置成功");
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Rolls back to the mode held before the tap. With previousMode 2 the UK
                        // mark returns and US is hidden. With -1 both marks are hidden.
                        pronunciationMode = previousMode;
                        ukCheckedView.setVisibility(previousMode == 2 ? View.VISIBLE : View.GONE);
                        usCheckedView.setVisibility(previousMode == 3 ? View.VISIBLE : View.GONE);
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Maps each accent row to the Chinese mode name that `setPronunciation` compares against.
        switch (v.getId()) {
            case R.id.pronunciation_uk_container:
                setPronunciation("英音");
                break;
            case R.id.pronunciation_us_container:
                setPronunciation("美音");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatch is by object identity, because one listener serves all three switches.
        if (buttonView == autoPlayExampleSwitch) {
            setAutoPlayExample(isChecked);
        } else if (buttonView == autoPlaySwitch) {
            setAutoPlayEnabled(isChecked);
        } else if (buttonView == autoPlayWordSwitch) {
            setAutoPlayWord(isChecked);
        }
    }

    /**
     * Sends only the example auto-play flag. The event carries the server's word and example
     * values, not the local switch states.
     */
    private void setAutoPlayExample(boolean checked) {
        showLoading();
        BdcSettingApiService.getInstance(this).updateAutoPlayExampleState(checked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BdcSettingInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSettingInfo>() {
                    @Override
                    public void onSuccess(BdcSettingInfo data) {
                        onExampleSettingSaved(data);
                    }

                    public void onExampleSettingSaved(BdcSettingInfo settingInfo) {
                        dismissLoading();
                        EventBusUtils.post(new AutoPlaySettingEvent(settingInfo.autoPlayWord, settingInfo.autoPlayExample));
                        // When the server reports both flags off, the master switch is turned off.
                        // Its listener then runs `setAutoPlayEnabled(false)`, which hides the
                        // details and sends both "off" updates again.
                        if (!settingInfo.autoPlayWord && !settingInfo.autoPlayExample) {
                            autoPlaySwitch.setChecked(false);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void setAutoPlayEnabled(final boolean checked) {
        autoPlayDetailContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
        // Listeners are detached while the child switches follow the master. Otherwise each
        // `setChecked` would fire its own single update request on top of the merged one below.
        autoPlayExampleSwitch.setOnCheckedChangeListener(null);
        autoPlayWordSwitch.setOnCheckedChangeListener(null);
        autoPlayExampleSwitch.setChecked(checked);
        autoPlayWordSwitch.setChecked(checked);
        autoPlayExampleSwitch.setOnCheckedChangeListener(this);
        autoPlayWordSwitch.setOnCheckedChangeListener(this);
        showLoading();
        // Both updates run concurrently under one loading indicator and one handler. The handler
        // is fed whatever each request emits.
        rx.Observable.merge(
                BdcSettingApiService.getInstance(this).updateAutoPlayWordState(checked),
                BdcSettingApiService.getInstance(this).updateAutoPlayExampleState(checked)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BdcSettingInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSettingInfo>() {
                    @Override
                    public void onSuccess(BdcSettingInfo data) {
                        onAutoPlayEnabledSaved(data);
                    }

                    public void onAutoPlayEnabledSaved(BdcSettingInfo settingInfo) {
                        dismissLoading();
                        EventBusUtils.post(new AutoPlaySettingEvent(settingInfo.autoPlayWord, settingInfo.autoPlayExample));
                        // Turning word auto-play off also clears the stored listen-mode flag.
                        if (!settingInfo.autoPlayWord) {
                            disableListenMode();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }


    private void setAutoPlayWord(final boolean checked) {
        showLoading();
        BdcSettingApiService.getInstance(this).updateAutoPlayWordState(checked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BdcSettingInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSettingInfo>() {
                    @Override
                    public void onSuccess(BdcSettingInfo data) {
                        onAutoPlayWordSaved(data);
                    }

                    public void onAutoPlayWordSaved(BdcSettingInfo settingInfo) {
                        dismissLoading();
                        EventBusUtils.post(new AutoPlaySettingEvent(settingInfo.autoPlayWord, settingInfo.autoPlayExample));
                        // Same both-off rule as for examples. Switching the master off from here
                        // cascades into `setAutoPlayEnabled(false)`.
                        if (!settingInfo.autoPlayWord && !settingInfo.autoPlayExample) {
                            autoPlaySwitch.setChecked(false);
                        }
                        if (!settingInfo.autoPlayWord) {
                            disableListenMode();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void disableListenMode() {
        // Writes the listen-mode flag to shared preferences under `key_listen_mode_enable`.
        SpUtils.putBoolean(this, "key_listen_mode_enable", false);
    }

    /**
     * The starting switch states handed to this screen. They are serialized to JSON by
     * `createIntent` and read back in `onCreate`.
     */
    public static class Data extends Model {

        public boolean autoPlayExample;
        public boolean autoPlay;
        public boolean autoPlayWord;
    }

    /**
     * The only shown way to build the launch intent. `onCreate` expects this extra to be present.
     */
    public static Intent createIntent(Context context, Data data) {
        Intent intent = new Intent(context, PronunciationActivity.class);
        intent.putExtra("intent_extra_data", Model.toJson(data));
        return intent;
    }
}
