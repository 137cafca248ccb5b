/*
 * Connects the two word-test buttons of WordsTestActivity to its click methods and removes that
 * link again on unbind; the constructor runs on the UI thread with the activity's inflated view.
 */
package com.solvilix.words.learning.wordtest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class WordsTestActivity_ViewBinding implements Unbinder {
  private WordsTestActivity target;

  private View todayView;

  private View allView;

  @UiThread
  public WordsTestActivity_ViewBinding(WordsTestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent from the view tree; the text names the bound
    // method for that error message.
    view =
        Utils.findRequiredView(source, R.id.home_word_test_today, "method 'onWordTestTodayClicked'");
    todayView = view;
    // DebouncingOnClickListener debounces repeated taps before forwarding a click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWordTestTodayClicked();
      }
    });
    view =
        Utils.findRequiredView(source, R.id.home_word_test_all, "method 'onWordTestAllClicked'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWordTestAllClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; clearing the listeners and fields drops every reference to the
    // activity and its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    todayView.setOnClickListener(null);
    todayView = null;
    allView.setOnClickListener(null);
    allView = null;
  }
}
