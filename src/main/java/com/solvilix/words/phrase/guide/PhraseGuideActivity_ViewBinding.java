/*
 * Links PhraseGuideActivity's cover, indicator and description fields and its study button to the
 * layout, and releases them in unbind. Each lookup throws if the view is missing or, for typed
 * fields, is not of the declared class, so layout mismatches surface at bind time.
 */
package com.solvilix.words.phrase.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;

public class PhraseGuideActivity_ViewBinding implements Unbinder {
  private PhraseGuideActivity target;

  /**
   * Held only so unbind can remove the listener from the study button.
   */
  private View viewGoStudy;

  @UiThread
  public PhraseGuideActivity_ViewBinding(final PhraseGuideActivity target, View source) {
    this.target = target;

    View view;
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.phrase_guide_cover, "field 'mIvCover'", ImageView.class);
    target.mIndicatorWrapper = Utils.findRequiredViewAsType(source, R.id.phrase_guide_indicator_wrapper, "field 'mIndicatorWrapper'", IndicatorWrapper.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.phrase_guide_description, "field 'mTvDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phrase_guide_go_study, "method 'onGoToStudy'");
    viewGoStudy = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts one activation request instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToStudy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhraseGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind fails the check above and throws
    // instead of clearing twice.
    this.target = null;

    target.mIvCover = null;
    target.mIndicatorWrapper = null;
    target.mTvDescription = null;

    viewGoStudy.setOnClickListener(null);
    viewGoStudy = null;
  }
}
