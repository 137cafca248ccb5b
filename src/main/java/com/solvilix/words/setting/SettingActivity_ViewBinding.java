/*
 * Connects the `SettingActivity` click-annotated methods to their views through ButterKnife. The
 * constructor finds each required view in `source` and installs a debouncing click listener that
 * calls the matching method on the target. It keeps each view in a field, so `unbind` can detach
 * every listener and drop all references. `unbind` must be called at most once.
 */
package com.solvilix.words.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Held only so the listeners can call back into the activity. Null after `unbind`.
   */
  private SettingActivity target;

  /**
   * Each field holds one bound view for the life of the binding, so `unbind` can remove its
   * listener.
   */
  private View view2131689858;

  private View view2131689859;

  private View view2131689860;

  private View view2131689864;

  private View view2131689866;

  private View view2131689861;

  private View view2131689863;

  private View view2131689857;

  private View view2131689865;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.notification, "method 'notification'");
    view2131689858 = view;
    // The debouncing listener ignores a click arriving right after another one, so a double tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notification();
      }
    });
    view = Utils.findRequiredView(source, R.id.account, "method 'account'");
    view2131689859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.account();
      }
    });
    view = Utils.findRequiredView(source, R.id.other, "method 'other'");
    view2131689860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.other();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_solvilix, "method 'aboutSolvilix'");
    view2131689864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutSolvilix();
      }
    });
    // The exit row only shows the confirmation dialog. Logout happens from the dialog's positive
    // button.
    view = Utils.findRequiredView(source, R.id.exit, "method 'exit'");
    view2131689866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    // This row calls `changeMode` directly. The activity's own switch listener covers taps on the
    // switch itself.
    view = Utils.findRequiredView(source, R.id.change_mode, "method 'changeMode'");
    view2131689861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_market_comment, "method 'appMarketComment'");
    view2131689863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appMarketComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.learning_settings, "method 'learningSettings'");
    view2131689857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.learningSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_app_upgrade, "method 'checkAppUpgrade'");
    view2131689865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAppUpgrade();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call fails fast instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the references are nulled, so the views no longer call into the
    // released activity.
    view2131689858.setOnClickListener(null);
    view2131689858 = null;
    view2131689859.setOnClickListener(null);
    view2131689859 = null;
    view2131689860.setOnClickListener(null);
    view2131689860 = null;
    view2131689864.setOnClickListener(null);
    view2131689864 = null;
    view2131689866.setOnClickListener(null);
    view2131689866 = null;
    view2131689861.setOnClickListener(null);
    view2131689861 = null;
    view2131689863.setOnClickListener(null);
    view2131689863 = null;
    view2131689857.setOnClickListener(null);
    view2131689857 = null;
    view2131689865.setOnClickListener(null);
    view2131689865 = null;
  }
}
