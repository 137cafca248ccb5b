/*
 * Shows the current user's check-in calendar one month at a time, loads each month from the API
 * and shares a month summary to QZone, WeChat or Weibo. Months are keyed as year*100+month, so
 * 2016-01 becomes 201601 and keys sort in time order; monthCache maps these keys to parsed data.
 * onCreate fixes maxKey at the current month, but loading starts only in onCreateOptionsMenu once
 * loadingBar exists, with loadLatest when opened with has_notify and loadMonth otherwise.
 * onMonthLoaded parses a month response, updates the total and minKey, caches the month and draws
 * it only if it is still displayed. The share methods and cell clicks read only cached months.
 */
package com.solvilix.community.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.account.UserUtils;
import com.solvilix.community.R;
import com.solvilix.community.activity.CommunityBaseActivity;
import com.solvilix.community.bus.CommunityEventBus;
import com.solvilix.community.event.IgnoreNotifyEvent;
import com.solvilix.biz.checkin.CheckinDetailActivity;
import com.solvilix.biz.common.model.ChannelShareUrl;
import com.solvilix.biz.sns.QZoneSharer;
import com.solvilix.biz.sns.WechatSharer;
import com.solvilix.biz.sns.WeiboSharer;
import com.solvilix.utils.CheckinUtils;
import com.solvilix.util.ResourceUtils;
import com.solvilix.model.Model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 打卡日历 */
public class CheckinCalendarActivity extends CommunityBaseActivity implements View.OnClickListener {

  CalendarView calendarView;
  private TextView checkinDaysText, specialDayText;
  TextView yearText, monthText;
  private ProgressBar loadingBar;
  private ImageView arrowLeft, arrowRight;
  private ImageView checkinMedal;
  private com.solvilix.community.popup.SharePopup shareHelper;
  private long userId;
  private boolean hasNotify;

  /**
   * Filled by onMonthLoaded and cleared in onDestroy; a cached month is never fetched again.
   */
  private SparseArray<MonthData> monthCache = new SparseArray<MonthData>();
  private CellClickHandler cellClickHandler = new CellClickHandler();

  // 分享的文案
  private String weiboTemplate = "#扇贝打卡日历# 我{month}月份打卡{cur_days}天，累计打卡{total_days}天";
  private String wechatTemplate = "扇贝打卡日历 - 我{month}月份打卡{cur_days}天，累计打卡{total_days}天";
  private String qzoneTemplate = "扇贝打卡日历 - 我{month}月份打卡{cur_days}天，累计打卡{total_days}天";

  /**
   * Set from the "days" field of the most recent month response, so the share text uses the latest
   * total received.
   */
  private int totalDays = 0;
  // 最早打卡的月份key, 值为 年份*100 + 月份, 比如2016年1月份key为201601
  private int minKey = -1;
  // 最大打卡的月份key, 即当前月份
  private int maxKey = -1;
  // 当前日历展示月份key
  private int currentKey = -1;

  public static Intent newIntent(Context context, boolean hasNotify) {
    Intent intent = new Intent(context, CheckinCalendarActivity.class);
    intent.putExtra("has_notify", hasNotify);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_checkin_calendar);

    userId = UserUtils.getUserId(this);
    hasNotify = getIntent().getBooleanExtra("has_notify", false);
    // Posted once at creation, only when the caller passed has_notify as true.
    if (hasNotify) CommunityEventBus.post(new IgnoreNotifyEvent(11));
    bindViews();
    setupViews();
    initMaxKey();
    shareHelper = new CalendarSharePopup(this, this, false);
  }

  private void bindViews() {
    calendarView = (CalendarView) findViewById(R.id.calendar);
    checkinDaysText = (TextView) findViewById(R.id.checkin_days);
    checkinMedal = (ImageView) findViewById(R.id.checkin_medal);
    specialDayText = (TextView) findViewById(R.id.special_day);
    yearText = (TextView) findViewById(R.id.yearCenter);
    monthText = (TextView) findViewById(R.id.monthCenter);
    arrowLeft = (ImageView) findViewById(R.id.arrowLeft);
    arrowRight = (ImageView) findViewById(R.id.arrowRight);
  }

  private void setupViews() {
    calendarView.setOnCheckinCellClickListener(cellClickHandler);
    specialDayText.setOnClickListener(this);
    yearText.setText(calendarView.getYear() + "年");
    // getMonth is zero-based, so it is shown plus one; every API key and label below adds one the
    // same way.
    monthText.setText((calendarView.getMonth() + 1) + "月");
    arrowLeft.setOnClickListener(this);
    arrowRight.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    if (v == arrowLeft) {
      goPreviousMonth();
    } else if (v == arrowRight) {
      goNextMonth();
    } else if ( v == specialDayText ){
      showToast("一些有特殊意义的打卡，如7天，30天，1000天");
    }
  }

  public void goPreviousMonth() {
    calendarView.previousMonth();
    // Moves the view first so the key and labels reflect the new month; the load may answer from
    // cache at once.
    loadMonth(calendarView.getYear(), calendarView.getMonth() + 1);
    yearText.setText(calendarView.getYear() + "年");
    monthText.setText((calendarView.getMonth() + 1) + "月");
  }

  public void goNextMonth() {
    calendarView.nextMonth();
    loadMonth(calendarView.getYear(), calendarView.getMonth() + 1);
    yearText.setText(calendarView.getYear() + "年");
    monthText.setText((calendarView.getMonth() + 1) + "月");
  }

  private void showSharePopup() {
    if (shareHelper != null) {
      shareHelper.show(findViewById(R.id.share));
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.biz_actionbar_checkin_calendar, menu);
    RelativeLayout bar =
        (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.biz_actionbar_loading_item, null);
    MenuItemCompat.setActionView(menu.findItem(R.id.loading), bar);
    loadingBar = (ProgressBar) bar.findViewById(R.id.progress);
    // Runs here rather than in onCreate because showLoading needs loadingBar, which is created
    // just above.
    if(hasNotify){
      loadLatest();
    } else {
      loadMonth(calendarView.getYear(), calendarView.getMonth() + 1);
    }

    return super.onCreateOptionsMenu(menu);
  }

  private void loadLatest(){
    showLoading();
    apiClient.fetchCalendarLatest(this, new CalendarLatestHandler(this, CalendarLatest.class));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    if (item.getItemId() == R.id.share) {
      showSharePopup();
    } else if (item.getItemId() == R.id.notification) {
      startActivity(new Intent(this, CheckinBellListActivity.class));
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  /** 分享到Qzone */
  final void shareQzone() {
    int calendarYear = calendarView.getYear();
    int calendarMonth = calendarView.getMonth() + 1;
    int key = calendarYear * 100 + calendarMonth;
    // Outside minKey..maxKey no month data exists; inside, the month may still be loading, so a
    // cache miss gets its own message.
    if (minKey <= key && maxKey >= key) {
      if (monthCache.get(key) == null) {
        showToast("尚未加载到当前月的打卡天数，请稍后!");
      } else {
        MonthData monthData = monthCache.get(key);
        // The month's check-in count is the number of parsed days. For a March with 12 days and a
        // total of 100, the text reads as the template with 3, 12 and 100 substituted.
        int curDays = monthData.days.size();
        // 分享
        QZoneSharer shareHelper = QZoneSharer.getInstance();
        String qzoneUrl = monthData.shareUrls.qzone;
        String shareContent = qzoneTemplate.replace("{month}", "" + calendarMonth)
            .replace("{cur_days}", "" + curDays)
            .replace("{total_days}", "" + totalDays);
        shareHelper.share(this, shareContent, shareContent, qzoneUrl);
      }
    } else {
      showToast("抱歉，当前日历超出你的打卡生涯!");
    }
  }

  /** 分享到微信 */
  final void shareWechat(boolean toTimeLine) {
    // Same range and cache checks as shareQzone; toTimeLine is passed to the WeChat sharer
    // unchanged.
    int calendarYear = calendarView.getYear();
    int calendarMonth = calendarView.getMonth() + 1;
    int key = calendarYear * 100 + calendarMonth;
    if (minKey <= key && maxKey >= key) {
      if (monthCache.get(key) == null) {
        showToast("尚未加载到当前月的打卡天数，请稍后!");
      } else {
        MonthData monthData = monthCache.get(key);
        int curDays = monthData.days.size();
        // 分享
        WechatSharer shareHelper = WechatSharer.getInstance();
        String wechatUrl = monthData.shareUrls.wechat;
        String shareContent = wechatTemplate.replace("{month}", "" + calendarMonth)
            .replace("{cur_days}", "" + curDays)
            .replace("{total_days}", totalDays + "");
        shareHelper.shareWebPage(this, shareContent, shareContent, wechatUrl, toTimeLine);
      }
    } else {
      showToast("抱歉，当前日历超出你的打卡生涯!");
    }
  }

  /** 分享到微博 */
  final void shareWeibo() {
    // Same checks as shareQzone, sharing the Weibo URL stored with the cached month.
    int calendarYear = calendarView.getYear();
    int calendarMonth = calendarView.getMonth() + 1;
    int key = calendarYear * 100 + calendarMonth;
    if (minKey <= key && maxKey >= key) {
      if (monthCache.get(key) == null) {
        showToast("尚未加载到当前月的打卡天数，请稍后!");
      } else {
        MonthData monthData = monthCache.get(key);
        int curDays = monthData.days.size();
        //分享
        String weiboUrl = monthData.shareUrls.weibo;
        String shareContent = weiboTemplate.replace("{month}", "" + calendarMonth)
            .replace("{cur_days}", "" + curDays)
            .replace("{total_days}", totalDays + "");
        WeiboSharer.share(this, shareContent, weiboUrl);
      }
    } else {
      showToast("抱歉，当前日历超出你的打卡生涯!");
    }
  }

  /**
   * Takes the device's current month as maxKey, so no later month is ever fetched.
   */
  private void initMaxKey() {
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int curKey = year * 100 + (calendar.get(Calendar.MONTH) + 1);
    this.maxKey = curKey;
    log("maxKey:" + maxKey);
  }

  void loadMonth(int year, int month) {
    int key = year * 100 + month;
    // currentKey is updated even when nothing is fetched, so a late response for another month is
    // cached but not drawn.
    this.currentKey = key;
    if (minKey <= key && maxKey >= key) {
      // indexOfKey tests presence without loading the value; a cached month is drawn at once with
      // no request.
      if (monthCache.indexOfKey(key) >= 0) {
        calendarView.setCheckinDays(monthCache.get(key).days);
      } else {
        showLoading();
        apiClient.fetchCheckinCalendar(this, userId, year, month, new MonthCalendarHandler(this,key));
      }
    }
  }

  void onMonthLoaded(int key, JsonObject json) {
    if (json != null) {
      // The count text and its special-day color and medal are refreshed only when the shown text
      // differs from the new total.
      totalDays = json.get("days").getAsInt();
      if (!checkinDaysText.getText().equals(totalDays+"")) {
        checkinDaysText.setText(totalDays + "");
        if (CheckinUtils.isSpecialDay(totalDays)) {
          checkinMedal.setVisibility(View.VISIBLE);
          checkinDaysText.setTextColor(getResources().getColor(
              R.color.biz_checkin_special_day));
        } else {
          checkinMedal.setVisibility(View.GONE);
          checkinDaysText.setTextColor(ResourceUtils.getColor(this, R.color.base_green));
        }
      }
      JsonObject dates = json.get("dates").getAsJsonObject();
      MonthData monthData = new MonthData();
      for (Map.Entry<String, JsonElement> entry : dates.entrySet()) {
        // Dates without an "id" are skipped and produce no CheckinDay.
        if (entry.getValue().getAsJsonObject().get("id") != null) {
          long id = entry.getValue().getAsJsonObject().get("id").getAsLong();
          int numCheckinDays = entry.getValue().getAsJsonObject().get("num_checkin_days").getAsInt();
          String dateStr = entry.getKey();
          Calendar calendar = Calendar.getInstance();
          // parseDate falls back to the current time if the key is not yyyy-MM-dd.
          calendar.setTime(parseDate(dateStr));

          CheckinDay day = new CheckinDay();
          day.checkinId = id;
          day.numCheckinDays = numCheckinDays;
          day.date = calendar;
          monthData.days.add(day);

          // A day whose running count is 1 is the first check-in ever, so its month becomes the
          // earliest loadable key.
          if (numCheckinDays == 1){
            minKey = key;
          }
        }
      }
      // With no check-ins at all, minKey becomes the current month, which limits loading and
      // sharing to that month.
      if (totalDays == 0) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int curKey = year * 100 + (calendar.get(Calendar.MONTH) + 1);
        this.minKey = curKey;
      }
      ChannelShareUrl shareUrls = Model.fromJson(json.get("share_urls").toString(), ChannelShareUrl.class);
      monthData.shareUrls = shareUrls;
      monthData.imageUrl = json.get("image_url").getAsString();
      monthCache.put(key, monthData);
      // Drawn only if the user has not moved to another month while this request was pending.
      if (currentKey == key) {
        calendarView.setCheckinDays(monthData.days);
      }
    }
  }

  private class CellClickHandler implements CalendarView.OnCheckinCellClickListener {

    @Override public void onCellClick(int day) {
      // Rebuilds the displayed month's key the same way loadMonth does and looks it up in
      // monthCache.
      int curKey = calendarView.getMonth() + 1 + calendarView.getYear() * 100;

      MonthData monthData = monthCache.get(curKey);
      // Opens a detail screen for each cached day whose day of month equals the clicked cell.
      for (CheckinDay datum : monthData.days) {
        if (day == datum.date.get(Calendar.DAY_OF_MONTH)){
          Intent intent = CheckinDetailActivity.newIntent(CheckinCalendarActivity.this, userId, datum.checkinId, datum.date);
          startActivity(intent);
        }
      }
    }
  }

  private class MonthData {
    private List<CheckinDay> days = new ArrayList<CheckinDay>();
    private ChannelShareUrl shareUrls;
    private String imageUrl;
  }

  class CheckinDay {
    long checkinId;
    int numCheckinDays;
    Calendar date;
  }

  /**
   * Locale.US keeps the digit parsing of yyyy-MM-dd date keys independent of the device locale.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  private Date parseDate(String dateStr) {
    Date date;
    try {
      date = dateFormat.parse(dateStr);
    } catch (Exception e) {
      date = new Date();
    }
    return date;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    monthCache.clear();
  }

  /**
   * Before onCreateOptionsMenu creates loadingBar, these calls do nothing.
   */
  public void showLoading(){
    if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
  }

  public void hideLoading(){
    if (loadingBar != null) loadingBar.setVisibility(View.GONE);
  }

}
