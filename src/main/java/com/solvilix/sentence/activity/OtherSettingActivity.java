/*
 * Replaces the base settings screen's data clearing: it stops the sync service first, then runs a
 * SyncProgressTask with an empty-string argument.
 */
package com.solvilix.sentence.activity;

import com.solvilix.biz.misc.activity.BaseOtherSettingActivity;
import com.solvilix.sentence.service.SyncService;
import com.solvilix.sentence.sync.SyncProgressTask;

public class OtherSettingActivity extends BaseOtherSettingActivity {

    @Override
    protected void clearData() {
        SyncService.stopSync(this);
        new SyncProgressTask(this).execute("");
    }
}
