/*
 * Connects ListenViewImpl to its layout when ButterKnife.bind runs. For each of the five views,
 * the constructor finds it by id under source, casts it into the matching target field, keeps its
 * own reference, and sets a click listener that calls the target's handler. unbind reverses this
 * exactly once, clearing the target's fields and removing the listeners. The fields and handler
 * methods it touches must keep their names, since it assigns and calls them directly.
 */
package com.solvilix.words.learning.main.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class ListenViewImpl_ViewBinding implements Unbinder {
  private ListenViewImpl target;

  /**
   * Views are kept here as well as in the target, so unbind can still remove their listeners after
   * the target's fields are cleared.
   */
  private View playWordView;

  private View knownView;

  private View unknownView;

  private View detailView;

  private View disableListenView;

  /**
   * The UiThread annotation requires this to run on the main thread.
   */
  @UiThread
  public ListenViewImpl_ViewBinding(final ListenViewImpl target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the quoted field and method, when the id is missing under
    // source, so a layout without one of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_word_sound_play, "field 'mIbPlayWord' and method 'onPlayWordClicked'");
    // castView throws when the view is not of the field's type.
    target.mIbPlayWord = Utils.castView(view, R.id.btn_word_sound_play, "field 'mIbPlayWord'", ImageButton.class);
    playWordView = view;
    // A DebouncingOnClickListener drops further clicks on debounced views until the main thread
    // has handled the first, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayWordClicked();
      }
    });
    // The known, unknown, detail and disable_listen views go through the same find, cast, keep and
    // listen steps.
    view = Utils.findRequiredView(source, R.id.known, "field 'mBtnKnown' and method 'onKnownClicked'");
    target.mBtnKnown = Utils.castView(view, R.id.known, "field 'mBtnKnown'", Button.class);
    knownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnownClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.unknown, "field 'mBtnUnknown' and method 'onUnknownClicked'");
    target.mBtnUnknown = Utils.castView(view, R.id.unknown, "field 'mBtnUnknown'", Button.class);
    unknownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnknownClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_button, "field 'mBtnDetail' and method 'onDetailClicked'");
    target.mBtnDetail = Utils.castView(view, R.id.detail_button, "field 'mBtnDetail'", Button.class);
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.disable_listen, "field 'mTvDisableListen' and method 'onDisableListenClicked'");
    target.mTvDisableListen = Utils.castView(view, R.id.disable_listen, "field 'mTvDisableListen'", TextView.class);
    disableListenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisableListenClicked();
      }
    });
  }

  /**
   * Under CallSuper, a subclass that overrides unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    ListenViewImpl target = this.target;
    // The target is nulled right after this check, so a second call throws and each binding
    // unbinds only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, ListenViewImpl methods that touch the buttons throw NullPointerException.
    target.mIbPlayWord = null;
    target.mBtnKnown = null;
    target.mBtnUnknown = null;
    target.mBtnDetail = null;
    target.mTvDisableListen = null;

    // Removing each listener drops its reference to the target, so the views no longer keep
    // ListenViewImpl reachable.
    playWordView.setOnClickListener(null);
    playWordView = null;
    knownView.setOnClickListener(null);
    knownView = null;
    unknownView.setOnClickListener(null);
    unknownView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    disableListenView.setOnClickListener(null);
    disableListenView = null;
  }
}
