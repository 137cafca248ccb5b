/*
 * ARouter provider at "/specialized/training/launcher" that opens TrainingHomeActivity through the
 * SpecializedTrainingLauncher interface.
 */
package com.solvilix.biz.specialized.training.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.solvilix.biz.specialized.training.home.TrainingHomeActivity
import com.solvilix.router.elevator.SpecializedTrainingLauncher

@Route(path = "/specialized/training/launcher")
class SpecializedTrainingLauncherImpl : SpecializedTrainingLauncher {

    override fun init(context: Context?) {
    }

    override fun startTrainingHomeActivity(context: Context?) {
        // A null context makes this a no-op; otherwise that same context builds the intent and
        // starts the activity.
        context?.run { startActivity(TrainingHomeActivity.createIntent(this)) }
    }
}
