/*
 * Binds the single checked-hint view into a LearningViewImpl.DividerView and clears it again on
 * unbind. There are no click handlers.
 */
package com.solvilix.words.home.main.standard.view.learning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class LearningViewImpl$DividerView_ViewBinding
        implements Unbinder {
    private LearningViewImpl.DividerView target;

    @UiThread
    public LearningViewImpl$DividerView_ViewBinding(LearningViewImpl.DividerView target, View vf) {
        this.target = target;
        target.mCheckedHint = Utils.findRequiredView(vf, R.id.home_main_learn_divider_checked_hint, "field 'mCheckedHint'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is nulled before the target is released, and a repeated call throws because
        // the target is already null.
        LearningViewImpl.DividerView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCheckedHint = null;
    }
}
