/*
 * Event that carries the new learning-mode text, which the words settings provider turns into a
 * refreshed settings row.
 */
package com.solvilix.words.setting.learning;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvilix.base.http.Model;

public class UpdateLearningModeEvent extends Model {

    private String learningMode;

    public UpdateLearningModeEvent(@NonNull String learningMode) {
        this.learningMode = learningMode;
    }

    public String getLearningMode() {
        // Returns an empty string in place of null or empty, so callers never receive null; the
        // constructor does not check its argument at run time.
        return TextUtils.isEmpty(learningMode) ? "" : learningMode;
    }
}
