/*
 * Fills TrainingViewImpl's root, video image and title fields from the source layout. It attaches
 * debouncing click listeners that call onVideoClicked and onPhraseClicked; the phrase view only
 * gets a listener and is not stored on the target. A missing id or a wrong view type throws with
 * the field or method name. unbind works once: it nulls target, clears the three fields on the old
 * target and removes both listeners.
 */
package com.solvilix.words.home.main.standard.view.training;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class TrainingViewImpl_ViewBinding implements Unbinder {
  private TrainingViewImpl target;

  private View viewVideo;

  private View viewPhrase;

  @UiThread
  public TrainingViewImpl_ViewBinding(final TrainingViewImpl target, View source) {
    this.target = target;

    View view;
    target.mViewRoot = Utils.findRequiredView(source, R.id.home_main_training_root, "field 'mViewRoot'");
    view = Utils.findRequiredView(source, R.id.home_main_training_video, "field 'mIvVideo' and method 'onVideoClicked'");
    target.mIvVideo = Utils.castView(view, R.id.home_main_training_video, "field 'mIvVideo'", ImageView.class);
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoClicked();
      }
    });
    // findRequiredViewAsType does the lookup and the TextView cast in one step.
    target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.home_main_training_video_title, "field 'mTvVideoTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_main_training_phrase, "method 'onPhraseClicked'");
    viewPhrase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhraseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingViewImpl target = this.target;
    // A second unbind fails here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRoot = null;
    target.mIvVideo = null;
    target.mTvVideoTitle = null;

    // Both listeners capture the old target, so removing them lets it be released while the views
    // live on.
    viewVideo.setOnClickListener(null);
    viewVideo = null;
    viewPhrase.setOnClickListener(null);
    viewPhrase = null;
  }
}
