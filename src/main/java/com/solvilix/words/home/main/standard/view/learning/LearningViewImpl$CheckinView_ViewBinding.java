/*
 * Copies the check-in section's views from an inflated layout into a LearningViewImpl.CheckinView
 * and routes taps on the calendar icon to the target's OnHiCalendarClicked. The constructor fills
 * the target's fields and registers one debounced click handler. unbind reverses both, and it may
 * run only once per binder.
 */
package com.solvilix.words.home.main.standard.view.learning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class LearningViewImpl$CheckinView_ViewBinding
        implements Unbinder {
    /**
     * Holds the bound object until unbind nulls it; a null here is the marker that the bindings
     * were already cleared.
     */
    private LearningViewImpl.CheckinView target;
    /**
     * Kept only so that unbind can detach the listener, because the target has no field for the
     * calendar icon itself.
     */
    private View calendarClickView;

    @UiThread
    public LearningViewImpl$CheckinView_ViewBinding(final LearningViewImpl.CheckinView target, View vf) {
        this.target = target;
        // findRequiredView and findRequiredViewAsType throw when the id is missing from the
        // layout, and the quoted description names the field in that error.
        target.mTvCheckinDays = Utils.findRequiredViewAsType(vf, R.id.home_main_learn_checkin_days, "field 'mTvCheckinDays'", TextView.class);
        target.mViewCheckinDaysContainer = Utils.findRequiredView(vf, R.id.home_main_learn_checkin_days_container, "field 'mViewCheckinDaysContainer'");
        target.mViewCheckinDaysText = Utils.findRequiredView(vf, R.id.home_main_learn_checkin_days_text, "field 'mViewCheckinDaysText'");
        target.mViewHi = Utils.findRequiredView(vf, R.id.home_main_learn_checkin_hi, "field 'mViewHi'");
        target.mViewCalendar = Utils.findRequiredView(vf, R.id.home_main_learn_checkin_calendar_container, "field 'mViewCalendar'");
        // The description names a method rather than a field, because this view is looked up only
        // to receive a click handler.
        View view = Utils.findRequiredView(vf, R.id.home_main_learn_checkin_calendar, "method 'OnHiCalendarClicked'");
        calendarClickView = view;
        // The debouncing listener ignores rapid repeat taps and forwards the rest to the final
        // target captured from the constructor argument.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View vf)
            {
                target.OnHiCalendarClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LearningViewImpl.CheckinView target = this.target;
        // A second unbind fails fast here, because the first call has already set the target to
        // null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvCheckinDays = null;
        target.mViewCheckinDaysContainer = null;
        target.mViewCheckinDaysText = null;
        target.mViewHi = null;
        target.mViewCalendar = null;

        // Removing the listener stops the calendar view from holding the anonymous handler, which
        // in turn references the target.
        calendarClickView.setOnClickListener(null);
        calendarClickView = null;
    }
}
