/*
 * Fills SoupViewImpl's five view fields from the source layout. It attaches debouncing click
 * listeners to the image and the retry image, which call onSoupClicked and onRetryClicked. Each
 * lookup throws, naming the field, when an id is missing. unbind can run once: it nulls target,
 * clears the fields it set on the old target, then detaches both listeners.
 */
package com.solvilix.words.home.main.standard.view.soup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class SoupViewImpl_ViewBinding implements Unbinder {
  private SoupViewImpl target;

  private View viewSoupImage;

  private View viewRetryImage;

  @UiThread
  public SoupViewImpl_ViewBinding(final SoupViewImpl target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_main_soup_image, "field 'mIvSoup' and method 'onSoupClicked'");
    // castView throws if the view at this id is not an ImageView; the same view also receives the
    // click listener below.
    target.mIvSoup = Utils.castView(view, R.id.home_main_soup_image, "field 'mIvSoup'", ImageView.class);
    viewSoupImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSoupClicked();
      }
    });
    target.mViewLoadingContainer = Utils.findRequiredView(source, R.id.home_main_soup_loading_container, "field 'mViewLoadingContainer'");
    target.mViewLoadingImage = Utils.findRequiredView(source, R.id.home_main_soup_loading_image, "field 'mViewLoadingImage'");
    target.mViewLoadingText = Utils.findRequiredView(source, R.id.home_main_soup_loading_text, "field 'mViewLoadingText'");
    view = Utils.findRequiredView(source, R.id.home_main_soup_retry_image, "field 'mViewRetryImage' and method 'onRetryClicked'");
    target.mViewRetryImage = view;
    viewRetryImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Held in a local so the old target's fields can still be cleared after this.target is set to
    // null.
    SoupViewImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, SoupViewImpl methods that touch the views, such as showImage, would hit null
    // references.
    target.mIvSoup = null;
    target.mViewLoadingContainer = null;
    target.mViewLoadingImage = null;
    target.mViewLoadingText = null;
    target.mViewRetryImage = null;

    viewSoupImage.setOnClickListener(null);
    viewSoupImage = null;
    viewRetryImage.setOnClickListener(null);
    viewRetryImage = null;
  }
}
