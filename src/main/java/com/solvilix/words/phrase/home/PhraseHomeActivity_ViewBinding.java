/*
 * Links PhraseHomeActivity's fourteen view fields and four click handlers to the layout, and
 * releases them in unbind. Three clickable views also fill a field, so one lookup serves both; the
 * large exchange button only gets a click. Every required lookup throws when the id is missing or
 * the view is not of the field's type, so a layout mismatch fails at bind time rather than on
 * first use.
 */
package com.solvilix.words.phrase.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.phrase.home.cview.RoundLoadingView;

public class PhraseHomeActivity_ViewBinding implements Unbinder {
  private PhraseHomeActivity target;

  /**
   * This and the three view references below exist only so unbind can remove the listeners
   * installed in the constructor.
   */
  private View viewExchangeBook;

  private View viewExchangeBookBtn;

  private View viewLearning;

  private View viewOneMoreGroup;

  @UiThread
  public PhraseHomeActivity_ViewBinding(final PhraseHomeActivity target, View source) {
    this.target = target;

    View view;
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.phrase_home_cover, "field 'mIvCover'", ImageView.class);
    target.mContainerReady = Utils.findRequiredView(source, R.id.phrase_home_ready_container, "field 'mContainerReady'");
    target.mContainerPreparing = Utils.findRequiredView(source, R.id.phrase_home_preparing_container, "field 'mContainerPreparing'");
    target.mContainerFinished = Utils.findRequiredView(source, R.id.phrase_home_finished_container, "field 'mContainerFinished'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.phrase_home_loading_view, "field 'mLoadingView'", RoundLoadingView.class);
    // The preparing indicator and the page-wide indicator bound further down are separate views
    // with separate ids.
    target.mIndicatorWrapper = Utils.findRequiredViewAsType(source, R.id.phrase_home_preparing_indicator_wrapper, "field 'mIndicatorWrapper'", IndicatorWrapper.class);
    target.mTvNew = Utils.findRequiredViewAsType(source, R.id.phrase_home_num_new, "field 'mTvNew'", TextView.class);
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.phrase_home_num_today, "field 'mTvToday'", TextView.class);
    target.mTvFinished = Utils.findRequiredViewAsType(source, R.id.phrase_home_num_finished, "field 'mTvFinished'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.phrase_home_num_total, "field 'mTvTotal'", TextView.class);
    // The description names both the field and the method, so the error for a missing id points to
    // both uses.
    view = Utils.findRequiredView(source, R.id.phrase_home_exchange_book, "field 'mBtnExchangeBook' and method 'onExchangeBookClicked'");
    target.mBtnExchangeBook = view;
    viewExchangeBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeBookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.phrase_home_learning, "field 'mBtnLearning' and method 'onLearningClicked'");
    // castView checks that the view already found is a Button, and throws with a descriptive
    // message if it is not.
    target.mBtnLearning = Utils.castView(view, R.id.phrase_home_learning, "field 'mBtnLearning'", Button.class);
    viewLearning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLearningClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.phrase_home_one_more_group, "field 'mBtnOneMoreGroup' and method 'onOneMoreGroupClicked'");
    target.mBtnOneMoreGroup = Utils.castView(view, R.id.phrase_home_one_more_group, "field 'mBtnOneMoreGroup'", Button.class);
    viewOneMoreGroup = view;
    // Debouncing keeps a quick double tap from sending two one-more requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOneMoreGroupClicked();
      }
    });
    target.mRootIndicatorWrapper = Utils.findRequiredViewAsType(source, R.id.phrase_home_indicator_wrapper, "field 'mRootIndicatorWrapper'", IndicatorWrapper.class);
    // This view has no field and only calls onExchangeBookLargeClicked, which opens the same book
    // list as the smaller exchange button.
    view = Utils.findRequiredView(source, R.id.phrase_home_exchange_book_btn, "method 'onExchangeBookLargeClicked'");
    viewExchangeBookBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeBookLargeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhraseHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means any later unbind fails the check above and throws.
    this.target = null;

    target.mIvCover = null;
    target.mContainerReady = null;
    target.mContainerPreparing = null;
    target.mContainerFinished = null;
    target.mLoadingView = null;
    target.mIndicatorWrapper = null;
    target.mTvNew = null;
    target.mTvToday = null;
    target.mTvFinished = null;
    target.mTvTotal = null;
    target.mBtnExchangeBook = null;
    target.mBtnLearning = null;
    target.mBtnOneMoreGroup = null;
    target.mRootIndicatorWrapper = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which capture
    // the activity as target.
    viewExchangeBook.setOnClickListener(null);
    viewExchangeBook = null;
    viewLearning.setOnClickListener(null);
    viewLearning = null;
    viewOneMoreGroup.setOnClickListener(null);
    viewOneMoreGroup = null;
    viewExchangeBookBtn.setOnClickListener(null);
    viewExchangeBookBtn = null;
  }
}
