/*
 * Answers the latest-month request for the check-in calendar. It points the calendar at that year
 * and month, labels them, and asks the activity to load that month's check-ins.
 */
package com.solvilix.community.checkin;

import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Shows the month of the latest check-in (CalendarLatest) in the calendar and loads it. */
class CalendarLatestHandler extends ModelResponseHandler {

    private final CheckinCalendarActivity activity;

    CalendarLatestHandler(CheckinCalendarActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        activity.hideLoading();
        CalendarLatest latest = (CalendarLatest) data.get(0);
        // Old marks are cleared before the month changes, so the previous month's days are not
        // drawn on the new one.
        activity.calendarView.clearCheckins();
        activity.calendarView.setYearMonth(latest.year, latest.month);
        activity.yearText.setText(latest.year + "年");
        activity.monthText.setText(latest.month + "月");
        activity.loadMonth(latest.year, latest.month);
    }

    @Override
    public void onError(Exception e) {
        activity.hideLoading();
        activity.showToast(e.getMessage());
    }
}
