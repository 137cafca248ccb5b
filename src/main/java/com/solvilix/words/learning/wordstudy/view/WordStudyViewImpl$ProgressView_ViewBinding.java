/*
 * Binds the five views of WordStudyViewImpl.ProgressView by id under a source view and writes them
 * into its non-private fields. unbind() clears those fields again.
 */
package com.solvilix.words.learning.wordstudy.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.words.R;
import com.solvilix.words.home.main.standard.cview.LoadingView;

public class WordStudyViewImpl$ProgressView_ViewBinding implements Unbinder {
  private WordStudyViewImpl.ProgressView target;

  @UiThread
  public WordStudyViewImpl$ProgressView_ViewBinding(WordStudyViewImpl.ProgressView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under source. The quoted field name only labels
    // that error.
    target.mRootView = Utils.findRequiredView(source, R.id.home_main_learning_progress_root, "field 'mRootView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.home_main_learning_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.home_main_learning_progress_info, "field 'mTvInfo'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.home_main_learning_progress_hint, "field 'mTvHint'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.home_main_learning_progress_effect, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordStudyViewImpl.ProgressView target = this.target;
    // Unbinding is allowed once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding keeps no reference to the ProgressView
    // after this point.
    this.target = null;

    target.mRootView = null;
    target.mProgressBar = null;
    target.mTvInfo = null;
    target.mTvHint = null;
    target.mLoadingView = null;
  }
}
