/*
 * Dialog for choosing how many seconds the quote is shown, with radio options for 0, 3, 4 and 5.
 * selectOption displays it and pre-checks the current value. The first change the user then makes
 * reports the chosen seconds to the SettingListener and closes the dialog.
 */
package com.solvilix.biz.quote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.solvilix.biz.quote.R;

/**
 * 设置界面(显示quote的时长)
 */
public class SettingDialog extends Dialog {
    /**
     * Set through setListener; while it is null, a selection only dismisses the dialog.
     */
    private SettingListener listener;

    public SettingDialog(@NonNull Context context) {
        super(context, R.style.SolvilixBase_Dialog_NoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_quote_layout_daily_quote_setting);
    }

    /**
     * Use this instead of show(). It calls super.show() first, which runs onCreate on the first
     * display, so the RadioGroup exists before findViewById looks it up.
     */
    public void selectOption(int duration) {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup container = (RadioGroup) findViewById(R.id.choice_container);
        // Detaching the listener while checking in code keeps the pre-selection from firing
        // onSelected and dismissing the dialog at once.
        container.setOnCheckedChangeListener(null);
        // A duration other than 0, 3, 4 or 5 leaves the group's checked state unchanged; for
        // example, the -1 fallback selects nothing.
        switch (duration) {
            case 0:
                container.check(R.id.setting_0s);
                break;
            case 3:
                container.check(R.id.setting_3s);
                break;
            case 4:
                container.check(R.id.setting_4s);
                break;
            case 5:
                container.check(R.id.setting_5s);
                break;
        }
        // Reattached only after the programmatic check, so only user clicks reach it.
        container.setOnCheckedChangeListener(checkedListener);
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (listener == null) {
                dismiss();
                return;
            }
            // Starts at 5, so an unrecognised checked id reports 5 seconds.
            int duration = 5;
            if (checkedId == R.id.setting_0s) {
                duration = 0;
            } else if (checkedId == R.id.setting_3s) {
                duration = 3;
            } else if (checkedId == R.id.setting_4s) {
                duration = 4;
            } else if (checkedId == R.id.setting_5s) {
                duration = 5;
            }
            listener.onSelected(duration);
            dismiss();
        }
    };

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public interface SettingListener {
        void onSelected(int duration);
    }
}
