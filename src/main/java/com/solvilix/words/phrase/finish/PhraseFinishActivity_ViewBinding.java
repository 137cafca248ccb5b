/*
 * Links PhraseFinishActivity's two view fields and its finish click handler to the layout, and
 * releases them in unbind. The constructor fills the activity's fields from the given source view
 * and wires the finish button; unbind clears every reference the constructor set.
 */
package com.solvilix.words.phrase.finish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;

public class PhraseFinishActivity_ViewBinding implements Unbinder {
  private PhraseFinishActivity target;

  /**
   * Kept only so unbind can detach the click listener installed in the constructor.
   */
  private View viewFinished;

  @UiThread
  public PhraseFinishActivity_ViewBinding(final PhraseFinishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view, so a layout without these
    // ids fails at bind time rather than on first use.
    target.mRootView = Utils.findRequiredView(source, R.id.phrase_finish_root, "field 'mRootView'");
    target.mIndicatorWrapper = Utils.findRequiredViewAsType(source, R.id.phrase_finish_indicator_wrapper, "field 'mIndicatorWrapper'", IndicatorWrapper.class);
    view = Utils.findRequiredView(source, R.id.phrase_finished, "method 'onFinishedClicked'");
    viewFinished = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishedClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhraseFinishActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws and each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mIndicatorWrapper = null;

    viewFinished.setOnClickListener(null);
    viewFinished = null;
  }
}
