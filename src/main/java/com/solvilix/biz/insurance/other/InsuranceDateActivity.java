/*
 * Shows the exam dates of one insurance category, passed in as JSON. It loads the exams and checks
 * whether they fall in more than one month. If they do, it builds a calendar of month tiles;
 * otherwise it shows a plain list of dates. The state field records which of three containers is
 * visible, and onBackPressed reads it together with multiMonth, so back from a month's list
 * returns to the calendar. Tapping a month tile lists that month's exams from examsByMonth.
 * Tapping a list row opens InsurancePurchaseDetailActivity with the exam id.
 */
package com.solvilix.biz.insurance.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.InsuranceApi;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.DateUtil;
import com.solvilix.biz.common.model.ExamCategory;
import com.solvilix.biz.common.model.InsuranceExam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 保险报名 - 日期页面
 *
 */
public class InsuranceDateActivity extends BaseActivity {

    /**
     * The three screen states; setState makes exactly one of the failure, calendar and list
     * containers visible for each.
     */
    private static final int STATE_FAILURE = 33;//加载失败或无数据
    private static final int STATE_LIST = 34;//日期list页面
    private static final int STATE_CALENDAR = 35;//日历多月排列页面

    private ExamCategory category;
    private int state;
    /**
     * One listener is shared by every list row; it reads the exam id that showListView stores in
     * the row's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String insuranceId = (String)v.getTag();
            startActivity(InsurancePurchaseDetailActivity.createIntent(InsuranceDateActivity.this, insuranceId));
        }
    };
    /**
     * Becomes true once two consecutive exams fall in different months; nothing shown here sets it
     * back to false.
     */
    private boolean multiMonth;
    /**
     * Exams grouped by month under the key year*100+month, so month 11 of year Y is Y*100+11 and
     * the same month in different years never collides.
     */
    private SparseArray<List<InsuranceExam>> examsByMonth = new SparseArray<List<InsuranceExam>>();

    private IndicatorWrapper indicatorWrapper;
    private RelativeLayout failureContainer;
    private LinearLayout calendarContainer;
    private LinearLayout listContainer;
    private TextView failureText;
    private ScrollView listScroll;

    /**
     * The category travels as JSON under the "category" key, which onCreate reads back with
     * Model.fromJson.
     */
    public static Intent newIntent(Context context, ExamCategory category){
        Intent intent = new Intent(context, InsuranceDateActivity.class);
        intent.putExtra("category", Model.toJson(category));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_insured_date);

        String categoryString = getIntent().getStringExtra("category");
        category = Model.fromJson(categoryString, ExamCategory.class);
        // A missing or unparsable extra closes the screen before any view is touched.
        if(category == null){
            finish();
            return;
        }
        setTitle(category.name);

        indicatorWrapper = (IndicatorWrapper)findViewById(R2.id.insurance_indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadExams(category.id);
            }
        });
        failureContainer = (RelativeLayout)findViewById(R2.id.insured_date_failure_container);
        calendarContainer = (LinearLayout) findViewById(R2.id.insured_date_calendar_container);
        listContainer = (LinearLayout) findViewById(R2.id.insured_date_list_container);
        listScroll = (ScrollView)findViewById(R2.id.insured_date_list_scroll);
        failureText = (TextView) findViewById(R2.id.insured_date_failure_text);
        // All three containers start hidden, so only the indicator shows until setState picks one.
        failureContainer.setVisibility(View.GONE);
        calendarContainer.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);

        // When the category cannot be joined, the failure message is shown and no request is made.
        if(!category.canJoin){
            failureText.setText("你已加入了该保险，不能重复加入哦");
            setState(STATE_FAILURE);
        }else{
            loadExams(category.id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up button goes through onBackPressed, so it follows the same calendar-or-finish
        // rule.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // From the calendar, back closes the screen. From a list or the failure view, back returns
        // to the calendar only in multi-month mode and otherwise closes the screen.
        if(state == STATE_CALENDAR){
            finish();
        }else if(multiMonth){
            setState(STATE_CALENDAR);
        }else{
            finish();
        }
    }

    /**
     * The subscription is bound until DESTROY; on failure the indicator shows its failure state
     * and the toast appears only if handleCommonException declines the error.
     */
    private void loadExams(String categoryId){
        showLoading();
        InsuranceApi.getInstance(this)
                .getExams(categoryId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<List<InsuranceExam>>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<InsuranceExam>>() {
                    @Override
                    public void onSuccess(List<InsuranceExam> exams) {
                        handleExams(exams);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        showFailure();
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void handleExams(List<InsuranceExam> exams){
        hideLoading();
        // A null or empty result shows the "being prepared" text in the failure state instead of
        // an empty list.
        if(exams == null || exams.size() == 0){
            failureText.setText("该保险正在准备中，请耐心等待~");
            setState(STATE_FAILURE);
            return;
        }else{
            showExams(exams);
        }
    }

    public void showExams(List<InsuranceExam> exams){
        // -1 means no month seen yet. Calendar.MONTH is 0-based, so any real month is at least 0,
        // and the loop stops at the first pair of neighbouring exams whose months differ.
        int tMonth = -1;
        for(InsuranceExam exam : exams) {
            Calendar calendar = DateUtil.toCalendar(exam.date);
            int month = calendar.get(Calendar.MONTH);
            if (tMonth >= 0 && tMonth != month) {
                multiMonth = true;
                break;
            }
            tMonth = month;
        }

        if(multiMonth){
            showCalendarView(exams);
        }else{
            showListView(exams);
        }
    }

    /**
     * Walks the exams in the given order and emits a view each time something changes from the
     * previous exam. A year header appears when the year changes. A new horizontal row starts when
     * the year or the quarter row changes. A month tile is added when the year or month changes.
     * The result is one tile per run of same-month exams, while every exam is still collected into
     * examsByMonth.
     */
    private void showCalendarView(List<InsuranceExam> exams){
        // The trackers start at 0, so the first exam always counts as a new year, row and month.
        int tYear = 0;
        int tMonth = 0;
        int tRow = 0;
        LinearLayout currentRow = null;
        int[] icons = new int[]{R2.drawable.biz_icon_calendar_1, R2.drawable.biz_icon_calendar_2,
                R2.drawable.biz_icon_calendar_3, R2.drawable.biz_icon_calendar_4};

        for(InsuranceExam exam : exams){
            int[] yearMonth = parseYearMonth(exam.date);
            int year = yearMonth[0];
            int month = yearMonth[1];
            // Puts three months in each row: months 1–3 give row 1, 4–6 row 2, 7–9 row 3 and 10–12
            // row 4; e.g. month 5 gives ceil(1.67) = 2.
            int row = (int)Math.ceil(month / 3.0f);
            int yearMonthVal = year * 100 + month;

            List<InsuranceExam> monthExams = examsByMonth.get(yearMonthVal);
            if(monthExams == null){
                monthExams = new ArrayList<InsuranceExam>();
            }
            monthExams.add(exam);
            // The bucket is stored back under its key, so exams of the same month accumulate in
            // one list.
            examsByMonth.append(yearMonthVal, monthExams);

            boolean yearChanged = year != tYear;
            boolean rowChanged = year != tYear || row != tRow;
            boolean monthChanged = year != tYear || month != tMonth;

            if(yearChanged){
                // Year headers are added straight to calendarContainer, so each one sits above the
                // rows that follow it.
                View view = LayoutInflater.from(this).inflate(R2.layout.biz_layout_insurance_calendar_year, calendarContainer, false);
                TextView yearText = (TextView)view.findViewById(R2.id.insurance_calendar_year);
                yearText.setText(year + "");
                calendarContainer.addView(view);
            }

            if(monthChanged){
                if(rowChanged){
                    // Each row gets a bottom margin of margin10. Later tiles of the same quarter
                    // are added to this row until the year or row changes.
                    currentRow = new LinearLayout(this);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int margin = (int) getResources().getDimension(R2.dimen.margin10);
                    lp.setMargins(0, 0, 0, margin);
                    currentRow.setLayoutParams(lp);
                    calendarContainer.addView(currentRow);
                }

                View view = LayoutInflater.from(this).inflate(R2.layout.biz_layout_insurance_calendar, calendarContainer, false);
                TextView monthView = (TextView)view.findViewById(R2.id.insurance_calendar_month);
                // The tag carries the year*100+month key. The click handler uses it to fetch that
                // month's bucket and list it, which moves the state to STATE_LIST.
                view.setTag(yearMonthVal);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (Integer)view.getTag();
                        List<InsuranceExam> _exams = examsByMonth.get(tag);
                        if(_exams != null){
                            showListView(_exams);
                        }
                    }
                });
                monthView.setText(buildMonthLabel(month));
                // The tile background is chosen by quarter row, so row 1 uses the first of the
                // four calendar icons and row 4 the last.
                monthView.setBackgroundResource(icons[row - 1]);
                if(currentRow != null){
                    currentRow.addView(view);
                }
                // The trackers advance only when a tile is created, and that is the only time a
                // new tile can be needed.
                tMonth = month;
                tRow = row;
                tYear = year;
            }
        }
        setState(STATE_CALENDAR);
    }

    /**
     * Parses a yyyy-MM-dd string into {year, month}, adding 1 because Calendar.MONTH counts from
     * 0. On a ParseException both entries stay 0.
     */
    private int[] parseYearMonth(String date){
        int[] result = new int[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date d = sdf.parse(date);
            Calendar calendar =Calendar.getInstance();
            calendar.setTime(d);
            result[0] = calendar.get(Calendar.YEAR);
            result[1] = calendar.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a Chinese month label from the month's digits. Two digits add the ten character
     * first; the last digit minus 49 (the code of '1') indexes chars. So 3 gives index 2 and "三月",
     * 12 gives "十二月", and 10 gives "十月" because digit 0 has no entry.
     */
    private SpannableStringBuilder buildMonthLabel(int month){
        String[] chars = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        SpannableStringBuilder text = new SpannableStringBuilder();
        String mStr = month + "";
        if(mStr.length() > 1){
            text.append("十");
        }
        if(mStr.length() > 0){
            char lastChar = mStr.charAt(mStr.length() - 1);
            int cIndex = lastChar - 49;
            if(cIndex >= 0 && cIndex < chars.length){
                text.append(chars[cIndex]);
            }
        }
        text.append("月");
        // The span covers only the final month character, which is drawn at 85% size.
        int start = text.length() - 1;
        int end = text.length();
        text.setSpan(new RelativeSizeSpan(0.85f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private void showListView(List<InsuranceExam> exams){
        // Scroll is reset and old rows are removed, because this method runs again for each tapped
        // month.
        listScroll.setScrollY(0);
        listContainer.removeAllViews();
        for(InsuranceExam exam : exams){
            View view = LayoutInflater.from(this).inflate(R2.layout.biz_layout_insurance_date_item, listContainer, false);
            LinearLayout containerView = (LinearLayout)view.findViewById(R2.id.insurance_date_container);
            TextView dateView = (TextView)view.findViewById(R2.id.insurance_date_time);
            TextView priceView = (TextView)view.findViewById(R2.id.insurance_date_price);
            TextView repaymentView = (TextView)view.findViewById(R2.id.insurance_date_repayment);
            TextView nameView = (TextView)view.findViewById(R2.id.insurance_date_name);

            // The exam id in the tag is what itemClickListener passes on to the purchase screen.
            containerView.setTag(exam.id);
            containerView.setOnClickListener(itemClickListener);
            // Dashes become dots for display, e.g. "yyyy-MM-dd" shows as "yyyy.MM.dd".
            dateView.setText(exam.date.replaceAll("-", "."));
            priceView.setText("¥ " + exam.policy.price);

            SpannableStringBuilder repaymentText = new SpannableStringBuilder("(赔付");
            // The payout is price times odds. start and end are taken before the closing text is
            // appended, so only the number is coloured green.
            String payText = (exam.policy.price * exam.policy.odds) + "";
            repaymentText.append(payText);
            int start = repaymentText.length() - payText.length();
            int end = repaymentText.length();
            repaymentText.append("元)");
            int color = getResources().getColor(R2.color.color_298_green_186_green);
            repaymentText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            repaymentView.setText(repaymentText);

            if(exam.gradeType == InsuranceExam.GRAD_TYPE_NCEE){
                // The name is wrapped two characters per line, e.g. "ABCDE" becomes "AB\nCD\nE". A
                // blank name leaves the view's visibility as inflated.
                String name = exam.name;
                if(StringUtils.isNotBlank(name)){
                    StringBuilder textBuilder = new StringBuilder();
                    char[] chars = name.toCharArray();
                    for(int index = 0; index < chars.length; index++){
                        char c = name.charAt(index);
                        if(index != 0 && index % 2 == 0){
                            textBuilder.append("\n");
                        }
                        textBuilder.append(c);
                    }
                    nameView.setText(textBuilder);
                    nameView.setVisibility(View.VISIBLE);
                }
            }else{
                nameView.setVisibility(View.GONE);
            }
            listContainer.addView(view);
        }
        setState(STATE_LIST);
    }

    /**
     * Stores the state for onBackPressed, then shows the matching container. A value other than
     * the three constants changes only the field.
     */
    public void setState(int state){
        this.state = state;
        switch (state){
            case STATE_CALENDAR:
                failureContainer.setVisibility(View.GONE);
                calendarContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                break;
            case STATE_FAILURE:
                failureContainer.setVisibility(View.VISIBLE);
                calendarContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                break;
            case STATE_LIST:
                failureContainer.setVisibility(View.GONE);
                calendarContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showLoading(){
        if(indicatorWrapper != null){
            indicatorWrapper.showLoading();
        }
    }

    private void showFailure(){
        if(indicatorWrapper != null){
            indicatorWrapper.showFailure();
        }
    }

    private void hideLoading(){
        if(indicatorWrapper != null){
            indicatorWrapper.hideLoading();
        }
    }
}
