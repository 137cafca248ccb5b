/*
 * Binds WelcomeActivity's views for ButterKnife. The two provider containers are stored in the
 * activity's fields. Each of the three buttons gets a debouncing click listener that calls login,
 * weibo or wechat on the activity. unbind clears only the two fields.
 */
package com.solvilix.words.startup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.words.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the text names the binding target in that
    // error.
    view = finder.findRequiredView(source, R.id.weibo_container, "field 'mContainerWeibo'");
    target.mContainerWeibo = view;
    view = finder.findRequiredView(source, R.id.wechat_container, "field 'mContainerWechat'");
    target.mContainerWechat = view;
    view = finder.findRequiredView(source, R.id.solvilix, "method 'login'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap runs login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.weibo, "method 'weibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.weibo();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat, "method 'wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.wechat();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mContainerWeibo = null;
    target.mContainerWechat = null;
  }
}
