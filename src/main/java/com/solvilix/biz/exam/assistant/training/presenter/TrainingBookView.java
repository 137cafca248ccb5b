/*
 * Marker-typed view contract that displays a training cover image URL and a description.
 */
package com.solvilix.biz.exam.assistant.training.presenter;

import com.solvilix.tools.mvp.Marker;

public interface TrainingBookView extends Marker {

    void showTrainingInfo(String coverUrl, String desc);
}
