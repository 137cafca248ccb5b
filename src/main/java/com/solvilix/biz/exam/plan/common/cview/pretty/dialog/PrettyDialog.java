/*
 * Wraps a themed dialog around an inflated container that holds a panel for caller-supplied
 * content. Callers get it from getInstance, chain setCallback and setPanelContent, then call show.
 * On show the callback animates the container, and a tap that lands on the container rather than
 * the panel dismisses the dialog. The static instance and context fields are written by
 * getInstance and cleared by onDetachedFromWindow under the same class lock.
 */
package com.solvilix.biz.exam.plan.common.cview.pretty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solvilix.biz.exam.plan.R;
import com.solvilix.biz.exam.plan.common.cview.pretty.animation.ViewAnimation;

/**
 * Full-screen dialog that shows a panel inside a tappable container. One shared instance is kept
 * for the most recent context until its window is removed.
 */
public class PrettyDialog extends Dialog implements DialogInterface {

    private LinearLayout panelView;

    private View containerView;

    private static PrettyDialog instance;
    private static Context context;

    private ViewAnimation contentCallback;

    /**
     * Private, so instances come only from getInstance; the views are built here, before onCreate
     * runs on the first show.
     */
    private PrettyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MATCH_PARENT both ways, so the window fills the screen and the container can catch taps
        // outside the panel.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void initView(Context context) {
        containerView = View.inflate(context, R.layout.biz_exam_plan_layout_dialog_container, null);
        panelView = (LinearLayout) containerView.findViewById(R.id.pretty_dialog_panel);

        setContentView(containerView);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // contentCallback has no null check here, so setCallback must be called before
                // show.
                contentCallback.startAnimation(containerView);
            }
        });

        // tapping outside the panel dismisses the dialog
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) dismiss();
            }
        });

        // Setting even a null listener marks the panel clickable, so taps on it are consumed by
        // the panel instead of reaching the container and dismissing the dialog.
        panelView.setOnClickListener(null);
    }

    public static PrettyDialog getInstance(Context context) {
        // The null check comes first, so equals is never called on a null stored context. For
        // example, a second call with a different context builds a fresh dialog, and the old one
        // is no longer returned.
        if (null == instance || !PrettyDialog.context.equals(context)) {
            synchronized (PrettyDialog.class) {
                if (null == instance || !PrettyDialog.context.equals(context)) {
                    instance = new PrettyDialog(context, R.style.biz_exam_plan_card_dialog);
                }
            }
        }
        PrettyDialog.context = context;
        return instance;
    }

    public PrettyDialog setCallback(ViewAnimation callback) {
        contentCallback = callback;
        return this;
    }

    public PrettyDialog setPanelContent(View contentView) {
        panelView.removeAllViews();
        // A reused content view may still sit in the panel of a dialog dropped on detach.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        panelView.addView(contentView);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (PrettyDialog.class) {
            // Only the current shared dialog clears the statics; an older dialog that detaches
            // after a newer one was built leaves the newer one in place.
            if (instance == this) {
                instance = null;
                PrettyDialog.context = null;
            }
        }
    }

}
