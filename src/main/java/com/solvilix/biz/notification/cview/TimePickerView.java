/*
 * A compound view that shows a time as HH:MM and lets the user move it up or down with two image
 * buttons. The time is held as minutes since midnight in currentMinutes. It is bounded by
 * startMinutes and endMinutes, which come from the startValue and endValue XML attributes and can
 * be replaced through the setters. Each click moves the time by stepMinutes and then redraws the
 * label.
 */
package com.solvilix.biz.notification.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.ResourceIds;

public class TimePickerView extends RelativeLayout {

    /**
     * Minutes since midnight, so 570 means 09:30. setTime writes it as given; only the button
     * handlers clamp it to the bounds.
     */
    private int currentMinutes = 0;
    private int startMinutes;
    private int endMinutes;
    private int stepMinutes = 30;

    private ImageView addButton, subtractButton;
    private TextView hourText;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout into this view, so the add, substract and hour views looked up below
        // are its children.
        inflater.inflate(ResourceIds.Layout2.biz_layout_picker, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TimePickerView);
        // The bounds default to 0 and 1440, the whole day in minutes, when the attributes are
        // absent.
        endMinutes = ta.getInt(ResourceIds.Styleable.TimePickerView_endValue, 1440);
        startMinutes = ta.getInt(ResourceIds.Styleable.TimePickerView_startValue, 0);
        ta.recycle();

        addButton = (ImageView) findViewById(ResourceIds.Id.add);
        subtractButton = (ImageView) findViewById(ResourceIds.Id.substract);
        hourText = (TextView) findViewById(ResourceIds.Id.hour);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMinutes < endMinutes) {
                    // Clamps the last step to the end: at 1430 with step 30, min(1460, 1440) gives
                    // 1440 rather than 1460.
                    currentMinutes = Math.min(currentMinutes + stepMinutes, endMinutes);
                    updateHourText();
                }
            }
        });

        subtractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMinutes > startMinutes) {
                    // Clamps at the start: at 15 with step 30 and start 0, max(-15, 0) gives 0.
                    currentMinutes = Math.max(currentMinutes - stepMinutes, startMinutes);
                    updateHourText();
                }
            }
        });
    }

    public int getStep() {
        return stepMinutes;
    }

    public void setStep(int step) {
        stepMinutes = step;
    }

    public void setEndTime(int hours, int minutes) {
        // Stored in minutes, so setEndTime(24, 0) gives 1440, the same as the default end.
        endMinutes = hours * 60 + minutes;
    }

    public void setStartTime(int hours, int minutes) {
        startMinutes = hours * 60 + minutes;
    }

    public int getHour() {
        return currentMinutes / 60;
    }

    public int getMinutes() {
        return currentMinutes % 60;
    }

    public void setTime(int hour, int minute) {
        currentMinutes = hour * 60 + minute;
        updateHourText();
    }

    private void updateHourText() {
        // Zero-pads both parts: 545 minutes gives hour 9 and minute 5, shown as 09:05.
        hourText.setText(String.format("%02d:%02d", getHour(), getMinutes()));
    }
}
