package com.solvilix.biz.elevator.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;

/**
 * 电梯训练首页: one training's stages and tasks.
 */
public class ElevatorHomeActivity extends BizActivity {

    private static final String KEY_TRAINING_ID = "key_training_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("电梯训练");
    }

    public static Intent createIntent(Context context, String trainingId) {
        return new Intent(context, ElevatorHomeActivity.class).putExtra(KEY_TRAINING_ID, trainingId);
    }
}
