/*
 * Supplies the intent that opens ExamHomeActivity, so other components can reach the exam home
 * through IntentFactory.
 */
package com.solvilix.biz.exam.training.entry;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.training.home.ExamHomeActivity;
import com.solvilix.biz.exam.training.sdk.IntentFactory;

/**
 * 考试主页意图提供类
 *
 */
class ExamIntentProvider implements IntentFactory {

    @Override
    public Intent createIntent(Context context) {
        return ExamHomeActivity.createIntent(context);
    }
}
