/*
 * Binds the list and tip views to the activity's fields by id and sends clicks on the learning
 * button to onLearningClicked. The button is kept so unbind can remove its listener.
 */
package com.solvilix.words.phrase.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.words.R;

public class PhraseBookDetailActivity_ViewBinding implements Unbinder {
  private PhraseBookDetailActivity target;

  private View learningButton;

  @UiThread
  public PhraseBookDetailActivity_ViewBinding(PhraseBookDetailActivity target, View source) {
    this.target = target;

    // Both lookups throw an exception naming the field when the view is missing or has another
    // type.
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.phrase_book_detail_recycler_view, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.phrase_book_detail_tip, "field 'mTvTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.phrase_book_detail_learning, "method 'onLearningClicked'");
    learningButton = view;
    // Clicks pass through a debouncing listener that suppresses rapid repeats before
    // onLearningClicked is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLearningClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhraseBookDetailActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;
    target.mTvTip = null;

    // Removing the listener drops the button's reference to the activity, which the anonymous
    // listener captured.
    learningButton.setOnClickListener(null);
    learningButton = null;
  }
}
