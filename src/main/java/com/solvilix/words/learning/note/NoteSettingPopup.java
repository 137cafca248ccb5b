/*
 * Shows a drop-down popup with one switch that turns note display on or off, and sends each user
 * toggle to the settings service. The switch is reset from the locally stored setting when the
 * popup is built and each time it is shown. A user toggle sends the new value off the main thread.
 * On success the returned setting is stored locally and a NoteListEvent is posted so note lists
 * can reload. The listening flag separates user toggles from programmatic resets.
 */
package com.solvilix.words.learning.note;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.SettingsService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.image.PopupMenu;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.note.event.NoteListEvent;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoteSettingPopup {
    private WordsActivity activity;
    private PopupMenu popup;
    private SwitchCompat noteSwitch;
    private boolean listening = true; //处理开关监听切换到 not listening 时，不要发起网络请求

    public NoteSettingPopup(WordsActivity activity) {
        this.activity = activity;
        popup = new PopupMenu(this.activity);
        View view = popup.addItem(R.layout.layout_note_popup_setting);
        noteSwitch = (SwitchCompat)view.findViewById(R.id.word_note_switch);
        noteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton == noteSwitch && listening) { //只处理点击开关的情况，不处理其他方式改变 checked 的情况
                    saveSetting(isChecked);
                }
            }
        });
        refreshSwitch();
    }

    /**
     * Syncs the switch with BdcSettingStore. listening is cleared around setChecked so the
     * listener ignores this change and sends no request for a value that is already stored.
     */
    private void refreshSwitch() {
        if (noteSwitch != null) {
            listening = false;
            noteSwitch.setChecked(BdcSettingStore.isShowNote(activity));
            listening = true;
        }
    }

    /**
     * Returns early once the activity is finishing. The request is bound to the activity's DESTROY
     * event, so its callbacks are dropped after the activity is destroyed.
     */
    private void saveSetting(boolean enabled) {
        if (!isActivityAlive()) {
            return;
        }
        SettingsService.getInstance(activity).updateNoteSetting(enabled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<BdcSetting>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting setting) {
                        handleSetting(setting);
                    }

                    public void handleSetting(BdcSetting setting) {
                        if (isActivityAlive()) {
                            //更新本地数据
                            BdcSettingStore.saveSetting(activity, setting);
                            //发送笔记列表 event
                            EventBusUtils.post(new NoteListEvent());
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The activity may be finishing by the time the response arrives, so the
                        // toast is skipped in that case.
                        if (isActivityAlive()) {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public void showAt(View anchor) {
        if (popup == null || anchor == null) {
            return;
        }
        // Refreshed before every show so the switch reflects the stored value at display time
        // rather than at construction.
        refreshSwitch();
        popup.showAsDropDown(anchor);
    }
}
