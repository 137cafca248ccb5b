/*
 * Lets the user pick one of two learning modes with a pair of radio buttons. onCreate wires both
 * buttons to onCheckedChanged and fetches the user setting; mode 1 checks the simple button and
 * any other value checks the complex one. Checking a button writes its mode into userSetting. Only
 * when that differs from the old mode does it call saveMode, which stores the mode in the review
 * mode prefs on success and restores the other mode on failure. userSetting is shared by all three
 * steps.
 */
package com.solvilix.sentence.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.model.UserSetting;
import com.solvilix.sentence.util.ReviewModePrefs;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LearningModeActivity extends SentenceActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton simpleModeButton;
    private RadioButton complexModeButton;
    /**
     * Null until loadUserSetting succeeds. onCheckedChanged reads and changes it to tell whether a
     * tap really changes the mode.
     */
    private UserSetting userSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_learning_mode);

        simpleModeButton = (RadioButton) findViewById(SentenceResources.IdRes2.learning_mode_simple);
        complexModeButton = (RadioButton) findViewById(SentenceResources.IdRes2.learning_mode_complex);
        simpleModeButton.setOnCheckedChangeListener(this);
        complexModeButton.setOnCheckedChangeListener(this);

        loadUserSetting();
    }

    private void loadUserSetting() {
        showProgressDialog();

        SentenceApiClient.getInstance(this).getUserSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserSetting>() {
                    @Override
                    public void onSuccess(UserSetting userSetting) {
                        dismissProgressDialog();
                        LearningModeActivity.this.userSetting = userSetting;
                        // These setChecked calls fire onCheckedChanged, but the mode they select
                        // already equals userSetting.mode, so nothing is saved. For example, a
                        // loaded mode of 1 checks simple; the listener then sets mode 1 again and
                        // sees no change.
                        if (userSetting.mode == 1) {
                            simpleModeButton.setChecked(true);
                            complexModeButton.setChecked(false);
                        } else {
                            simpleModeButton.setChecked(false);
                            complexModeButton.setChecked(true);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleCommonException gets the first chance at the error; only if it
                        // returns false is the raw message shown as a toast.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored; only the button becoming checked drives the logic.
        if (isChecked) {
            // Before the setting has loaded, any tap is undone by clearing both buttons, so no
            // mode is shown or sent.
            if (userSetting == null) {
                simpleModeButton.setChecked(false);
                complexModeButton.setChecked(false);
                return;
            }
            // The old mode is kept so the setChecked calls below, which re-enter this listener,
            // compare equal and do not save a second time. For example, with mode 1 and a tap on
            // complex, mode becomes 2, unchecking simple is ignored, and 1 != 2 calls saveMode(2)
            // once.
            int mode = userSetting.mode;
            int id = buttonView.getId();
            if (id == SentenceResources.IdRes2.learning_mode_simple) {
                userSetting.mode = 1;
                simpleModeButton.setChecked(true);
                complexModeButton.setChecked(false);
            } else if (id == SentenceResources.IdRes2.learning_mode_complex) {
                userSetting.mode = 2;
                simpleModeButton.setChecked(false);
                complexModeButton.setChecked(true);
            }

            if (mode != userSetting.mode) {
                saveMode(userSetting.mode);
            }
        }
    }

    /**
     * mode is final so the callbacks can use it. The local prefs are written only after the server
     * accepts the change.
     */
    private void saveMode(final int mode) {
        showProgressDialog();

        SentenceApiClient.getInstance(this).updateUserMode(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        ReviewModePrefs.setReviewMode(getApplicationContext(), mode);
                        dismissProgressDialog();
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Restore the previous selection; the mode is stored first so the
                        // nested onCheckedChanged calls see no change and do not save.
                        int previous = mode == 1 ? 2 : 1;
                        userSetting.mode = previous;
                        simpleModeButton.setChecked(previous == 1);
                        complexModeButton.setChecked(previous != 1);
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
