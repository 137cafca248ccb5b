/*
 * Shows a full-screen dialog with three wheel pickers, all hidden until showPickers reveals the
 * first given number of them, in column order. Its views exist only after onCreate, which Dialog
 * runs on the first show(), so callers show the dialog first and then set the title, values and
 * listener. Confirm collects the displayed label of each visible picker that has labels, hands the
 * list to the listener and dismisses; cancel only dismisses. Dismissing also drops the listener,
 * so one listener serves one showing.
 */
package com.solvilix.biz.account.user.profile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvilix.biz.account.user.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends Dialog{

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;
    private NumberPicker thirdPicker;
    private OnPickerConfirmListener confirmListener;
    private TextView titleView;

    /**
     * Pickers revealed by showPickers, in column order; confirm reads only these, so a hidden
     * column never adds a value.
     */
    private List<NumberPicker> visiblePickers;
    private List<NumberPicker> allPickers;

    public DatePickerDialog(Context context) {
        super(context, R.style.SolvilixBase_DatePickerDialog_NoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.biz_account_user_layout_profile_datepicker);

        titleView = (TextView) findViewById(R.id.picker_title);
        findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strs = new ArrayList<>();
                for (NumberPicker numberPicker : visiblePickers) {
                    // A picker with no labels, such as the second after setSecondValues with null
                    // or an empty array, adds nothing; otherwise its current value indexes the
                    // labels, e.g. value 2 with ["1 月","2 月","3 月"] yields "3 月".
                    if (numberPicker.getDisplayedValues() != null && numberPicker.getDisplayedValues().length != 0) {
                        strs.add(numberPicker.getDisplayedValues()[numberPicker.getValue()]);
                    }
                }
                // The listener runs before dismiss, because dismiss clears it.
                if (confirmListener != null) confirmListener.onConfirm(strs);
                DatePickerDialog.this.dismiss();
            }
        });

        findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.this.dismiss();
            }
        });

        firstPicker = (NumberPicker) findViewById(R.id.first_picker);
        styleDividers(firstPicker);
        secondPicker = (NumberPicker) findViewById(R.id.second_picker);
        styleDividers(secondPicker);
        thirdPicker = (NumberPicker) findViewById(R.id.third_picker);
        styleDividers(thirdPicker);

        allPickers = new ArrayList<>();
        visiblePickers = new ArrayList<>();
        allPickers.clear();
        allPickers.add(firstPicker);
        allPickers.add(secondPicker);
        allPickers.add(thirdPicker);

        visiblePickers.clear();
        // Every column starts hidden; showPickers decides how many a caller uses.
        for (NumberPicker picker : allPickers) {
            picker.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * strings must be non-empty, since an empty array gives a maximum of -1, which NumberPicker
     * rejects. Labels are cleared first so the old array is not tied to the range while min and
     * max change, then the new array covers 0 to length-1.
     */
    public void setFirstValues(String[] strings) {
        firstPicker.setDisplayedValues(null);
        firstPicker.setMinValue(0);
        firstPicker.setMaxValue(strings.length - 1);
        firstPicker.setDisplayedValues(strings);
        firstPicker.invalidate();
    }

    public void setSecondValues(String[] strings) {
        // Null or empty leaves a single unlabelled slot at 0, which confirm skips because its
        // displayed values are null.
        if (strings == null || strings.length == 0) {
            secondPicker.setDisplayedValues(null);
            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(0);
            secondPicker.invalidate();
            return;
        }
        secondPicker.setDisplayedValues(null);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(strings.length - 1);
        secondPicker.setDisplayedValues(strings);
        secondPicker.invalidate();
    }

    /**
     * count must be 0 to 3; column i is the i-th picker, so showPickers(2) reveals the first and
     * second.
     */
    public void showPickers(int count) {
        for (int i = 0; i < count; i++) {
            allPickers.get(i).setVisibility(View.VISIBLE);
            visiblePickers.add(allPickers.get(i));
        }
    }

    public NumberPicker getFirstPicker() {
        return firstPicker;
    }

    public NumberPicker getSecondPicker() {
        return secondPicker;
    }

    @Override
    public void show() {
        // On the first call super.show() also runs onCreate, so the pickers exist once it returns.
        super.show();
        //此处修改宽度去除左右边距
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void dismiss() {
        // After this a confirm on the same dialog reaches no listener until a new one is set, and
        // the dialog no longer holds the caller's callback.
        super.dismiss();
        this.confirmListener = null;
    }

    public void setConfirmListener(OnPickerConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    // 通过反射设置选中分隔线的颜色
    private static void styleDividers(NumberPicker picker) {
        if (picker == null) return;
        // Child 0 is taken to be the picker's EditText; making it unfocusable keeps the wheel from
        // being edited by typing.
        EditText editText = (EditText) picker.getChildAt(0);
        editText.clearFocus();
        editText.setFocusable(false);
        int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // Each pass sets the same private NumberPicker field to the same green drawable,
                // once per child; if the field is missing or inaccessible the exception is only
                // logged and the default divider stays.
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(picker.getResources().getColor(R.color.biz_account_user_color_298_green));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception mE) {
                Log.d("setDividerColor", mE.toString());
            }
        }
    }

    /**
     * Receives the labels of the visible, labelled pickers in column order.
     */
    public interface OnPickerConfirmListener {
        void onConfirm(List<String> strings);
    }
}
