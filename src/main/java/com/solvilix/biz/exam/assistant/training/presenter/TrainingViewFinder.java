/*
 * Marker-typed interface that exposes view lookup by resource id.
 */
package com.solvilix.biz.exam.assistant.training.presenter;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface TrainingViewFinder extends Marker {

    View findViewById(int id);
}
