/*
 * Fills the five fields of LearningViewImpl.ProgressView: the panel root, the bar, the info and
 * hint texts, and the custom LoadingView effect. The typed lookups cast each view and fail if the
 * layout holds a different class. unbind nulls the fields once. There are no listeners to detach.
 */
package com.solvilix.words.home.main.standard.view.learning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.words.R;
import com.solvilix.words.home.main.standard.cview.LoadingView;

public class LearningViewImpl$ProgressView_ViewBinding
        implements Unbinder {
    private LearningViewImpl.ProgressView target;

    @UiThread
    public LearningViewImpl$ProgressView_ViewBinding(LearningViewImpl.ProgressView target, View vf) {
        this.target = target;
        target.mRootView = Utils.findRequiredView(vf, R.id.home_main_learning_progress_root, "field 'mRootView'");
        target.mProgressBar = Utils.findRequiredViewAsType(vf, R.id.home_main_learning_progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvInfo = Utils.findRequiredViewAsType(vf, R.id.home_main_learning_progress_info, "field 'mTvInfo'", TextView.class);
        target.mTvHint = Utils.findRequiredViewAsType(vf, R.id.home_main_learning_progress_hint, "field 'mTvHint'", TextView.class);
        // Typed lookup: the view under this id must be a LoadingView, or binding fails at
        // construction time.
        target.mLoadingView = Utils.findRequiredViewAsType(vf, R.id.home_main_learning_progress_effect, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearningViewImpl.ProgressView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootView = null;
        target.mProgressBar = null;
        target.mTvInfo = null;
        target.mTvHint = null;
        target.mLoadingView = null;
    }
}
