/*
 * Base activity that treats the toolbar home button as back and, when the activity is the root of
 * its task, starts a home action before finishing. While the feedback setting is on, it also
 * listens for screenshots between onResume and onStop. Each screenshot stores the file path,
 * builds the bottom tip view once and shows it in a popup that hides itself after five seconds.
 * The tip opens GraffitiActivity with that path, or closes; on the first screenshot, closing it
 * offers a dialog to turn feedback off. onStop removes the listener and drops the popup, the
 * dialog and the tip view, so they are rebuilt next time.
 */
package com.solvilix.biz.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvilix.R;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.biz.snapshot.FeedbackPreferences;
import com.solvilix.biz.snapshot.GraffitiActivity;
import com.solvilix.biz.snapshot.ScreenshotManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BizActivity extends BaseActivity implements ScreenshotManager.Listener {

    /**
     * Created lazily by showFeedbackPopup around feedbackTipView and set back to null in onStop,
     * so each stop and show cycle gets a new popup.
     */
    private PopupWindow feedbackPopup;
    private View feedbackTipView;

    /**
     * Latest screenshot path from onScreenshot; the graffiti click handler reads this field when
     * tapped, so a newer screenshot replaces the path it sends.
     */
    private String feedbackText;
    private AlertDialog disableDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar up button is routed through onBackPressed, so it follows the same
            // task-root rule as the hardware back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // If this activity is the only one left in its task, finishing it would leave nothing
        // behind it, so the home action is started first; finish() runs in both cases.
        if (isTaskRoot()) {
            home();
        }
        finish();
    }

    @Override
    public void home() {
        home(null);
    }

    /**
     * Starts the "com.solvilix.backhome" action in a new, cleared task, so the old back stack is
     * dropped. Any failure, such as no matching activity, is printed and ignored.
     */
    public void home(Bundle bundle) {
        try {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("com.solvilix.backhome");
            intent.setData(Uri.parse(String.format("solvilix://%s", getPackageName())));
            startActivity(intent);
            Log.d("", "task root, go home by intent");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is only added while feedback is on at resume time; onScreenshot checks the
        // setting again because the disable dialog can turn it off while the activity stays
        // resumed.
        if (isFeedbackEnabled()) {
            ScreenshotManager.getInstance(getApplicationContext()).addListener(this);
        }
    }

    @Override
    protected void onStop() {
        // Removed without checking the setting, since it may have been added in onResume before
        // the setting was switched off.
        ScreenshotManager.getInstance(getApplicationContext()).removeListener(this);
        if (feedbackPopup != null) {
            feedbackPopup.dismiss();
            feedbackPopup = null;
        }
        if (disableDialog != null) {
            disableDialog.dismiss();
            disableDialog = null;
        }
        // Dropped together with the popup that wraps it, so the next screenshot inflates a new
        // view and builds a new popup around it.
        feedbackTipView = null;
        super.onStop();
    }

    protected boolean isFeedbackEnabled() {
        return FeedbackPreferences.getInstance(getApplicationContext()).isFeedbackEnabled();
    }

    @Override
    public void onScreenshot(String filePath) {
        if (isFeedbackEnabled()) {
            this.feedbackText = filePath;
            initFeedbackTipView();
            showFeedbackPopup();
        }
    }

    private void initFeedbackTipView() {
        // Inflated only once per stop cycle; the click listeners are attached at the same time, so
        // they are never added twice.
        if (feedbackTipView == null) {
            feedbackTipView = getLayoutInflater().inflate(R.layout.biz_layout_feedback_bottom_tip, null);
            feedbackTipView.findViewById(R.id.go_to_graffiti_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFeedbackTip();
                    Intent intent = GraffitiActivity.createIntent(BizActivity.this, getActivityName(), feedbackText);
                    startActivity(intent);
                }
            });

            feedbackTipView.findViewById(R.id.close_feedback_bottom_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFeedbackTip();

                    // The disable offer only appears while the first-screenshot flag is set;
                    // showDisableDialog clears it, so the offer is made at most once.
                    if (FeedbackPreferences.getInstance(BizActivity.this).isFirstScreenShot()) {
                        showDisableDialog();
                    }
                }
            });
        }
    }

    private void hideFeedbackTip() {
        if (feedbackPopup != null && feedbackPopup.isShowing()) {
            feedbackPopup.dismiss();
        }
    }

    private void showFeedbackPopup() {
        if (feedbackPopup == null) {
            // The final true makes the popup focusable; the empty-bitmap background is what lets
            // setOutsideTouchable dismiss it on a touch outside its bounds.
            feedbackPopup = new PopupWindow(feedbackTipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            feedbackPopup.setTouchable(true);
            feedbackPopup.setOutsideTouchable(true);
            feedbackPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        // A popup cannot be shown without an attached window, so it is skipped while finishing or
        // when the content view has no window token yet.
        if (isFinishing()) {
            return;
        }
        View containerView = findViewById(android.R.id.content);
        if (containerView == null || containerView.getWindowToken() == null) {
            return;
        }
        feedbackPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

        // dismiss the tip after 5 seconds
        Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The timer is bound to DESTROY, not STOP, so it can fire after onStop;
                        // hideFeedbackTip then sees a null popup and does nothing.
                        hideFeedbackTip();
                    }
                });
    }

    private void showDisableDialog() {
        // The flag is cleared before the dialog is shown, so even a cancelled dialog is not
        // offered again.
        FeedbackPreferences.getInstance(this).clearFirstScreenShot();
        if (disableDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("需要停用截屏反馈？");
            builder.setMessage("以后可在“设置-其他设置”中开启");
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("停用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FeedbackPreferences.getInstance(AppContextHolder.get()).setFeedbackEnabled(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            disableDialog = builder.create();
        }
        disableDialog.show();
    }

    protected String getActivityName() {
        // Sent to GraffitiActivity with each screenshot; subclasses may override it to report a
        // different name.
        return getClass().getCanonicalName();
    }

}
