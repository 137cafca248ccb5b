/*
 * Connects RetestPretestWordbookActivity to its layout. The constructor finds the cover image and
 * the go button in the source view and stores the image in the activity's field. It also routes
 * debounced button clicks to onGoClicked. unbind undoes both steps and may run only once.
 */
package com.solvilix.words.wordbook.all;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class RetestPretestWordbookActivity_ViewBinding implements Unbinder {
  private RetestPretestWordbookActivity target;

  private View goView;

  @UiThread
  public RetestPretestWordbookActivity_ViewBinding(final RetestPretestWordbookActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.retest_word_book_cover, "field 'mIvCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.retest_word_book_go, "method 'onGoClicked'");
    // The button is kept so unbind can remove the click listener set just below.
    goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RetestPretestWordbookActivity target = this.target;
    // The first unbind clears target, so any later call fails here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;

    goView.setOnClickListener(null);
    goView = null;
  }
}
