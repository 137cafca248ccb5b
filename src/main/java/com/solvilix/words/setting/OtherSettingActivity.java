/*
 * Extends the shared other-settings screen with a lock-screen row and with its own cache and data
 * clearing. The lock-screen switch and its row both write the preference, then start or stop the
 * lock-screen service according to the value read back from the preference. Clearing the cache
 * also resets the offline-audio sync timestamp. Clearing data stops syncing and then runs the
 * cache-cleaning task.
 */
package com.solvilix.words.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.solvilix.biz.misc.SettingItem;
import com.solvilix.biz.misc.activity.BaseOtherSettingActivity;
import com.solvilix.biz.offlineaudio.OfflineAudioPrefs;
import com.solvilix.biz.quote.LockScreenPrefs;
import com.solvilix.words.R;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.lockscreen.LockScreenService;
import com.solvilix.words.setting.cleancache.CleanCacheTask;

public class OtherSettingActivity extends BaseOtherSettingActivity {

    private SwitchCompat lockScreenSwitch;
    /**
     * Local copy of the preference; the row action reads the preference again before flipping it.
     */
    private boolean lockScreenEnabled;

    @Override
    protected void initExtras() {
        super.initExtras();
        View layoutLockScreen = LayoutInflater.from(this).inflate(R.layout.layout_other_setting_lock_screen, null);
        lockScreenSwitch = (SwitchCompat) layoutLockScreen.findViewById(R.id.other_setting_switch_lock_screen);
        lockScreenEnabled = LockScreenPrefs.getLockScreenSwitch();
        // The switch starts from the stored preference, and the listener is attached only
        // afterwards, so this first setChecked neither starts nor stops the service.
        lockScreenSwitch.setChecked(lockScreenEnabled);
        lockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockScreenPrefs.setLockScreenSwitch(isChecked);
                // The service follows the preference as read back, not the isChecked argument.
                if (LockScreenPrefs.getLockScreenSwitch()) {
                    LockScreenService.start(OtherSettingActivity.this);
                } else {
                    LockScreenService.stop(OtherSettingActivity.this);
                }
            }
        });
        addMenuItem(layoutLockScreen, new SettingItem.SettingItemAction() {
            @Override
            public void execute() {
                // Tapping the row toggles the preference itself. The setChecked that follows moves
                // the switch to match and, when the state changes, also reaches the switch
                // listener above.
                lockScreenEnabled = LockScreenPrefs.getLockScreenSwitch();
                lockScreenEnabled = !lockScreenEnabled;
                LockScreenPrefs.setLockScreenSwitch(lockScreenEnabled);
                lockScreenSwitch.setChecked(lockScreenEnabled);
                if (LockScreenPrefs.getLockScreenSwitch()) {
                    LockScreenService.start(OtherSettingActivity.this);
                } else {
                    LockScreenService.stop(OtherSettingActivity.this);
                }
            }
        });
    }

    @Override
    protected void clearCache() {
        // The offline-audio last sync timestamp is reset to 0 together with the inherited cache
        // clearing.
        OfflineAudioPrefs.setLastSyncTimestamp(this, 0);
        super.clearCache();
    }

    @Override
    protected void clearData() {
        // Data clearing does not call the superclass; it stops sync and runs CleanCacheTask in its
        // place.
        SyncService.stopSync(this);
        new CleanCacheTask(this).execute("");
    }
}
