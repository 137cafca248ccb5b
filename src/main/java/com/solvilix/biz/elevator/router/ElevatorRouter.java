/*
 * Implements IntentFactory by forwarding to static createIntent helpers: the home activity takes a
 * training id, and the task entrance activity also takes a part index.
 */
package com.solvilix.biz.elevator.router;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.elevator.home.ElevatorHomeActivity;
import com.solvilix.biz.elevator.sdk.IntentFactory;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskEntranceActivity;

class ElevatorRouter implements IntentFactory {

    @Override public Intent createIntent(Context ctx, String trainingId) {
        return ElevatorHomeActivity.createIntent(ctx, trainingId);
    }

    @Override public Intent createIntentWithIndex(Context ctx, String trainingId, int part) {
        return ElevatorTaskEntranceActivity.createIntent(ctx, trainingId, part);
    }
}
