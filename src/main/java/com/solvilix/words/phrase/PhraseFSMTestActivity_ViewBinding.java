/*
 * Connects PhraseFSMTestActivity's view fields to views found by id under a source view, and sends
 * prev_item clicks to onPrevClicked. The constructor does every lookup at once. unbind undoes it
 * by nulling each field and detaching the single click listener, and it can run only once.
 */
package com.solvilix.words.phrase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class PhraseFSMTestActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PhraseFSMTestActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View prevItemView;

  @UiThread
  public PhraseFSMTestActivity_ViewBinding(final PhraseFSMTestActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has the wrong type; the description
    // string names the field in that error.
    target.mDebugInfo = Utils.findRequiredViewAsType(source, R.id.debug_info, "field 'mDebugInfo'", TextView.class);
    target.mScreenInfo = Utils.findRequiredViewAsType(source, R.id.screen_info, "field 'mScreenInfo'", TextView.class);
    target.mBtnKnown = Utils.findRequiredViewAsType(source, R.id.known, "field 'mBtnKnown'", Button.class);
    target.mBtnUnknown = Utils.findRequiredViewAsType(source, R.id.unknown, "field 'mBtnUnknown'", Button.class);
    target.mBtnDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mBtnDetail'", Button.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mBtnNext'", Button.class);
    target.mBtnOptionA = Utils.findRequiredViewAsType(source, R.id.option_a, "field 'mBtnOptionA'", Button.class);
    target.mBtnOptionB = Utils.findRequiredViewAsType(source, R.id.option_b, "field 'mBtnOptionB'", Button.class);
    target.mBtnOptionC = Utils.findRequiredViewAsType(source, R.id.option_c, "field 'mBtnOptionC'", Button.class);
    target.mBtnOptionD = Utils.findRequiredViewAsType(source, R.id.option_d, "field 'mBtnOptionD'", Button.class);
    target.mTvRemainCount = Utils.findRequiredViewAsType(source, R.id.remain_count, "field 'mTvRemainCount'", TextView.class);
    // Found once as a plain View because the same view backs both the field and the click method.
    view = Utils.findRequiredView(source, R.id.prev_item, "field 'mBtnPreItem' and method 'onPrevClicked'");
    target.mBtnPreItem = Utils.castView(view, R.id.prev_item, "field 'mBtnPreItem'", Button.class);
    prevItemView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onPrevClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhraseFSMTestActivity target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDebugInfo = null;
    target.mScreenInfo = null;
    target.mBtnKnown = null;
    target.mBtnUnknown = null;
    target.mBtnDetail = null;
    target.mBtnNext = null;
    target.mBtnOptionA = null;
    target.mBtnOptionB = null;
    target.mBtnOptionC = null;
    target.mBtnOptionD = null;
    target.mTvRemainCount = null;
    target.mBtnPreItem = null;

    // Detaching the listener releases its captured reference to the activity.
    prevItemView.setOnClickListener(null);
    prevItemView = null;
  }
}
