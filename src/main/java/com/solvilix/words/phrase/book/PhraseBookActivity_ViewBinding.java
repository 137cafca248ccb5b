/*
 * Looks up the two views the activity's annotated fields need by id in the given root view,
 * assigns them, and clears them again on unbind.
 */
package com.solvilix.words.phrase.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.common.cview.LoadingRecyclerView;

public class PhraseBookActivity_ViewBinding implements Unbinder {
  private PhraseBookActivity target;

  @UiThread
  public PhraseBookActivity_ViewBinding(PhraseBookActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the view is missing or has another type.
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.phrase_loading_recycler_view, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    target.mIndicatorWrapper = Utils.findRequiredViewAsType(source, R.id.indicator_wrapper, "field 'mIndicatorWrapper'", IndicatorWrapper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhraseBookActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;
    target.mIndicatorWrapper = null;
  }
}
