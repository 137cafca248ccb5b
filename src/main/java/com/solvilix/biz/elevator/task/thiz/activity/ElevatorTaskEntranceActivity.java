package com.solvilix.biz.elevator.task.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;

/**
 * One elevator task: the object (a task, or a collection for stage type 2) and its stage type.
 */
public class ElevatorTaskEntranceActivity extends BizActivity {

    private static final String KEY_OBJECT_ID = "key_object_id";
    private static final String KEY_STAGE_TYPE = "key_stage_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static Intent createIntent(Context context, String objectId, int stageType) {
        return new Intent(context, ElevatorTaskEntranceActivity.class)
                .putExtra(KEY_OBJECT_ID, objectId)
                .putExtra(KEY_STAGE_TYPE, stageType);
    }
}
