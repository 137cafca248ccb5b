/*
 * Fulfils the TrainingLauncher contract by handing back the intent of the training home screen.
 * Callers can then start training through the interface alone, without referencing the activity.
 */
package com.solvilix.biz.specialized.training.component

import android.content.Context
import android.content.Intent
import com.solvilix.biz.specialized.training.launcher.TrainingLauncher
import com.solvilix.biz.specialized.training.home.TrainingHomeActivity

class DefaultTrainingLauncher : TrainingLauncher {

    /**
     * Delegates entirely to TrainingHomeActivity's own intent factory.
     */
    override fun createIntent(context: Context): Intent {
        return TrainingHomeActivity.createIntent(context)
    }
}
