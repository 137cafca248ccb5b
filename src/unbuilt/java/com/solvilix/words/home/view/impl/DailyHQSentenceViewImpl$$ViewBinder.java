/*
 * Wires a DailyHQSentenceViewImpl to its layout. bind looks up each required view by id through
 * the Finder, casts it into the target's package-visible fields, and attaches debounced click
 * listeners that forward to the target's share and back handlers. unbind clears the four stored
 * fields so the target stops holding the views.
 */
package com.solvilix.words.home.view.impl;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;

public class DailyHQSentenceViewImpl$$ViewBinder<T extends DailyHQSentenceViewImpl> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator_wrapper, "field 'mIndicatorWrapper'");
    target.mIndicatorWrapper = finder.castView(view, R.id.indicator_wrapper, "field 'mIndicatorWrapper'");
    view = finder.findRequiredView(source, R.id.container_header, "field 'mContainerHeader'");
    target.mContainerHeader = view;
    // One lookup serves both the field and the click handler, which is why the description string
    // names both uses for the missing-view error.
    view = finder.findRequiredView(source, R.id.share, "field 'mIvShare' and method 'onClickShare'");
    target.mIvShare = finder.castView(view, R.id.share, "field 'mIvShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    // The back view only gets a listener and is never stored, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mIndicatorWrapper = null;
    target.mContainerHeader = null;
    target.mIvShare = null;
  }
}
