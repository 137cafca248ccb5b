/*
 * ARouter provider interface, with its path constant, for opening the specialized-training home
 * screen from a Context.
 */
package com.solvilix.router.elevator;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SpecializedTrainingLauncher extends IProvider {

    String SPECIALIZED_TRAINING_LAUNCHER = "/specialized/training/launcher";

    void startTrainingHomeActivity(Context context);
}
