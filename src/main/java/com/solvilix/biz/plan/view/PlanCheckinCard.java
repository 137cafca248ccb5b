/*
 * Shows a joined plan's progress. bind fills the title, an arc of checked against total days, the
 * joined-to-expired range with day counts and a month calendar marking each plan day, then makes
 * the card visible. bind must run before any arrow tap, because refreshCalendar reads the userPlan
 * it stores. The arrows move the calendar one month and rebuild its day list. The exit label only
 * posts a CountMessage on the event bus. The history label opens the current plan's history URL in
 * a web page activity.
 */
package com.solvilix.biz.plan.view;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.DateInfo;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.misc.message.CountMessage;
import com.solvilix.biz.plan.PlanHelper;
import com.solvilix.biz.plan.PlanResources;
import com.solvilix.biz.plan.common.BusinessPlanInfo;
import com.solvilix.biz.plan.cview.PlanCheckinArcView;
import com.solvilix.biz.plan.cview.calendar.CalendarView;
import com.solvilix.biz.plan.sdk.UserPlan;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class PlanCheckinCard implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private TextView titleView;
    private TextView timeView;
    private PlanCheckinArcView arcView;
    private TextView historyView;

    private CalendarView calendarView;
    /**
     * Reused by every refreshCalendar: it is cleared, refilled and passed to the calendar view.
     */
    private List<DateInfo> checkinDays = new ArrayList<>();

    private TextView yearView;
    private TextView monthView;

    private int greenColor;
    private UserPlan userPlan;

    public PlanCheckinCard(Activity activity, View root) {
        this.activity = activity;
        this.rootView = root;
        // init layout
        titleView = (TextView) root.findViewById(PlanResources.Ids.plan_title);
        timeView = (TextView) root.findViewById(PlanResources.Ids.tv_plan_time);
        arcView = (PlanCheckinArcView) root.findViewById(PlanResources.Ids.arc_view);
        historyView = (TextView) root.findViewById(PlanResources.Ids.tv_plan_history);
        historyView.setOnClickListener(this);
        TextView exit = (TextView) root.findViewById(PlanResources.Ids.plan_exit);
        exit.setOnClickListener(this);

        calendarView = (CalendarView) root.findViewById(PlanResources.Ids.calendar);

        yearView = (TextView) root.findViewById(PlanResources.Ids.year_center);
        monthView = (TextView) root.findViewById(PlanResources.Ids.month_center);
        ImageView arrowLeft = (ImageView) root.findViewById(PlanResources.Ids.arrow_left);
        ImageView arrowRight = (ImageView) root.findViewById(PlanResources.Ids.arrow_right);
        arrowLeft.setOnClickListener(this);
        arrowRight.setOnClickListener(this);

        greenColor = getActivity().getResources().getColor(PlanResources.Colors.color_298_green_186_green);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PlanResources.Ids.arrow_right) {
            showNextMonth();
        } else if (v.getId() == PlanResources.Ids.arrow_left) {
            showPreviousMonth();
        } else if (v.getId() == PlanResources.Ids.plan_exit) {
            exitPlan();
        } else if (v.getId() == PlanResources.Ids.tv_plan_history) {
            openHistory();
        }
    }

    private void showPreviousMonth() {
        calendarView.previousMonth();

        // The calendar view moves first, so the year and month are read back after the change. The
        // +1 turns its month into the 1-based month that refreshCalendar and the header use.
        refreshCalendar(calendarView.getYear(), calendarView.getMonth() + 1);

        yearView.setText(String.format("", calendarView.getYear()));
        monthView.setText(String.format("", calendarView.getMonth() + 1));
    }

    private void showNextMonth() {
        calendarView.nextMonth();

        refreshCalendar(calendarView.getYear(), calendarView.getMonth() + 1);

        yearView.setText(String.format("", calendarView.getYear()));
        monthView.setText(String.format("", calendarView.getMonth() + 1));
    }

    private void exitPlan() {
        EventBusUtils.post(new CountMessage(CountMessage.KIND_TWO));
    }

    private void openHistory() {
        String url = PlanHelper.getHistoryUrl(PlanHelper.currentPlan);
        Intent intent = new WebPageIntentBuilder(getActivity())
                .setUrl(url)
                .setHandler(DefaultWebViewListener.class)
                .build();
        getActivity().startActivity(intent);
    }

    /**
     * Walks the plan day by day from dateJoined for period days and keeps only the days in the
     * given year and 1-based month. Example: a 7-day plan joined on the 30th of a 31-day month
     * keeps days 30 and 31 for that month and days 1 to 5 for the next one.
     */
    private void refreshCalendar(int year, int month) {

        checkinDays.clear();

        long timeMillis = 0;

        String date = userPlan.dateJoined;
        Calendar calendar = createCalendar();
        calendar.setTime(parseDate(date));
        // Starts one day before dateJoined because each pass adds a day before using it, so the
        // first day kept is dateJoined itself. A lenient Calendar rolls day 0 back into the
        // previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        for (int i = 0; i < userPlan.plan.period; i++) {
            Calendar nextDay = createCalendar();
            nextDay.setTime(parseDate(date));
            nextDay.set(Calendar.DAY_OF_MONTH, nextDay.get(Calendar.DAY_OF_MONTH) + 1);
            // The date passed to the next pass is this yyyy-MM-dd text, and the same text is
            // checked against validDates.
            date = new SimpleDateFormat("yyyy-MM-dd").format(nextDay.getTime());

            if (nextDay.get(Calendar.YEAR) != year
                    || (nextDay.get(Calendar.MONTH) + 1) != month) {
                continue;
            }

            DateInfo day = new DateInfo();
            // A running index among the days kept for this month, starting at 0; it is not a real
            // time value.
            day.timeMillis = timeMillis++;
            // count 用于标记当天的状态
            if (userPlan.validDates.contains(date)) {
                day.count = 2;
            } else {
                day.count = 3;
            }
            day.calendar = nextDay;
            checkinDays.add(day);
        }

        calendarView.setPlanDayList(checkinDays);
    }

    /**
     * Returns with no change when the activity is null or finishing. userPlan is stored first
     * because refreshCalendar depends on it.
     */
    public void bind(UserPlan userPlan, boolean showHistoryButton) {
        if (!isActive()) {
            return;
        }
        this.userPlan = userPlan;

        BusinessPlanInfo info = PlanHelper.getPlanInfo(PlanHelper.currentPlan);
        titleView.setText(String.format("", userPlan.plan.period, info.title));

        arcView.setAllDays(userPlan.plan.period);
        arcView.setCheckedDays(userPlan.validDays);
        arcView.startAnimation();

        // The range is followed by the checked-in day count and the days still left, period minus
        // validDays. For a 30-day plan with 12 valid days that gives 12 and 18.
        String timeStr = formatDate(userPlan.dateJoined) + " - " + formatDate(userPlan.dateExpired);
        SpannableStringBuilder builder = new SpanTextBuilder(timeStr)
                .setColor(greenColor)
                .append("")
                .append(String.valueOf(userPlan.validDays))
                .setColor(greenColor)
                .append("")
                .append(String.valueOf(userPlan.plan.period - userPlan.validDays))
                .setColor(greenColor)
                .append("")
                .build();
        timeView.setText(builder);

        // The calendar opens on the month that contains dateJoined.
        Calendar calendar = createCalendar();
        calendar.setTime(parseDate(this.userPlan.dateJoined));
        refreshCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        yearView.setText(String.format("", calendar.get(Calendar.YEAR)));
        monthView.setText(String.format("", calendar.get(Calendar.MONTH) + 1));
        calendarView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        if (showHistoryButton) {
            historyView.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.GONE);
        }

        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns yyyy-MM-dd into yyyy.MM.dd when the input splits into exactly three parts on '-'. Any
     * other input is returned trimmed, and null becomes an empty string.
     */
    private String formatDate(String input) {
        StringBuilder builder = new StringBuilder();
        String[] dates = StringUtils.split(input, "-");
        if (dates != null && dates.length == 3) {
            builder.append(StringUtils.join(dates, "."));
        } else {
            builder.append(StringUtils.trimToEmpty(input));
        }
        return builder.toString();
    }

    /**
     * Any parse failure, including null input, yields the current time instead of throwing.
     */
    private Date parseDate(String date) {
        Date result;
        try {
            result = dateFormat.parse(date);
        } catch (Exception e) {
            result = new Date();
        }
        return result;
    }

    private Calendar createCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Weeks start on Sunday. The instance holds the current time until a caller uses setTime.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        return calendar;
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    private boolean isActive() {
        return activity != null && !activity.isFinishing();
    }

    private Activity getActivity() {
        return activity;
    }
}
