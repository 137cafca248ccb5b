/*
 * Wires FamilyViewImpl's four click handlers to views found in the source layout, and undoes that
 * wiring on unbind. The constructor looks up each required id, keeps the view in a field and sets
 * a debouncing listener that calls the matching handler on the target. A missing id makes
 * findRequiredView throw, with the handler named in the message. unbind can run only once: it
 * clears target first so a second call throws, then detaches every listener and drops each view
 * reference.
 */
package com.solvilix.words.home.main.standard.view.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class FamilyViewImpl_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null state is how a repeated unbind is detected.
   */
  private FamilyViewImpl target;

  private View viewSpeak;

  private View viewListen;

  private View viewNews;

  private View viewSentence;

  @UiThread
  public FamilyViewImpl_ViewBinding(final FamilyViewImpl target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.home_main_family_speak, "method 'onGoToSpeakClicked'");
    viewSpeak = view;
    // DebouncingOnClickListener ignores further clicks until the current one is released, so a
    // quick double tap triggers a single launch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToSpeakClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_main_family_listen, "method 'onGoToListenClicked'");
    viewListen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToListenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_main_family_news, "method 'onGoToNewsClicked'");
    viewNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToNewsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_main_family_sentence, "method 'onGoToSentenceClicked'");
    viewSentence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToSentenceClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checked before anything is cleared, so a second call fails fast instead of dereferencing the
    // already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which capture
    // the target, alive after unbinding.
    viewSpeak.setOnClickListener(null);
    viewSpeak = null;
    viewListen.setOnClickListener(null);
    viewListen = null;
    viewNews.setOnClickListener(null);
    viewNews = null;
    viewSentence.setOnClickListener(null);
    viewSentence = null;
  }
}
