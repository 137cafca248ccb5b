/*
 * Draws a Sunday-first, six-row grid of the current month under a header of weekday names, with
 * check-in days and today tappable. Sizes come from text bounds in the constructor or from exact
 * measure specs in onMeasure. buildCells turns MonthDisplayHelper's day numbers into positioned
 * cells, choosing a check-in, today, plain or outside-month cell for each, and records the
 * tappable ones. setCheckinDayList fills the check-in map and rebuilds, and onTouchEvent reports
 * the day number of a tapped cell to the listener.
 */
package com.solvilix.biz.checkin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import com.solvilix.biz.common.DateInfo;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.common.utils.ReviewDayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarView extends View {

  /** 上半部分日历模块，Header格子的尺寸数据.（值自动计算） */
  private int headerWidth; // header cell's width

  private int headerHeight; // header cell's height

  /** padding relative text size */
  private static float headerPadding;

  /** 下半部分日历模块，Cell单元格的尺寸数据.（值自动计算） */
  private int cellWidth; // cell's width

  private int cellHeight; // cell's height

  /** UI Tag： padding */
  private static float verticalPadding;

  /**
   * These paddings and text sizes are static, so all instances share the values loaded most
   * recently.
   */
  private static float horizontalPadding;

  /** UI Tag： 文字的大小 */
  private static float weekTextSize; // 日历头,星期文字尺寸
  private static float dayTextSize; // 日历回看日期文字尺寸

  /** android 自带工具类，简化日历的日、周、月之间的显示 关系 */
  private MonthDisplayHelper monthHelper;

  /**
   * Labels are indexed by column, Sunday first, matching the week start given to the helper.
   */
  private final String[] weekDays = new String[] {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

  /** 自定义内部类，用于保持日历下半部分所有格子的数据 */
  private CalendarCell[][] cells = new CalendarCell[6][7];

  /** 仅用于记录需要响应点击事件的 CalendarCell */
  private ArrayList<CalendarCell> clickableCells = new ArrayList<>();

  /** 星期标题的文字画笔 */
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

  /** week 显示数组中的文字偏移的 x, y 坐标 */
  private int weekLabelX;

  private int weekLabelY;

  /** 已打卡的日期，key 由月内第几周和星期几计算，value 为打卡记录中的数值. */
  private HashMap<Integer, Integer> checkinMap = new HashMap<>();

  /** 临时保存日历做各种计算的 Object */
  private DayInfo[][] dayInfos = new DayInfo[6][7];

  /**
   * Must be set before a tappable cell is released, because onTouchEvent calls it without a null
   * check.
   */
  private OnCellClickListener cellClickListener;

  /** 标记正在点击的 cell 对象 */
  private CalendarCell pressedCell;

  /** 标记是否在点击中 */
  private boolean pressing = false;

  public CalendarView(Context context) {
    this(context, null);
  }

  public CalendarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * All three constructors end here, so sizes, paint and cells are ready before the first measure.
   */
  public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initSizes();
  }

  private void initSizes() {
    this.dayTextSize = getResources().getDimension(R.dimen.textsize15);
    this.verticalPadding = getResources().getDimension(R.dimen.padding15);
    this.horizontalPadding = getResources().getDimension(R.dimen.padding10);
    this.weekTextSize = getResources().getDimension(R.dimen.textsize13);
    this.headerPadding = getResources().getDimension(R.dimen.padding5);

    Paint paint = new Paint();
    Rect weekRect = new Rect();
    Rect headerRect = new Rect();
    paint.setTextSize(this.dayTextSize);
    paint.getTextBounds("00", 0, "00".length(), weekRect);
    // A cell fits a two-digit day: the text bounds of "00" at dayTextSize, plus the padding.
    this.cellWidth = weekRect.width() + (int) horizontalPadding;
    this.cellHeight = weekRect.height() + (int) verticalPadding;

    paint.setTextSize(this.weekTextSize);
    paint.getTextBounds("日", 0, "日".length(), headerRect);
    this.headerWidth = cellWidth;
    // headerWidth follows cellWidth so that each label sits over its column.
    this.headerHeight = headerRect.height() + (int) headerPadding;

    initPaint();
    // Week start 1 is Calendar.SUNDAY, which matches getCalendar and the label order.
    monthHelper = new MonthDisplayHelper(getCalendar().get(Calendar.YEAR),
        getCalendar().get(Calendar.MONTH), 1);
    buildCells();
  }

  private void initPaint() {
    // These offsets centre a label on a point: half the width of "SUN" to the left, and half of
    // (-ascent - descent) downward. Both are measured with the paint as it is before the text size
    // below is applied.
    weekLabelX = (int) textPaint.measureText(String.valueOf(weekDays[0])) / 2;
    weekLabelY = (int) (-textPaint.ascent() - textPaint.descent()) / 2;

    textPaint.setTextSize(weekTextSize);
    textPaint.setColor(this.getResources().getColor(R.color.color_base_text2));
  }

  private void buildCells() {
    clickableCells.clear();
    for (int i = 0; i < 6; i++) {
      // Type 0 marks days of the shown month. Type -1 marks previous-month days in row 0, and type
      // 1 marks next-month days in later rows.
      int[] digits = monthHelper.getDigitsForRow(i);
      for (int j = 0; j < 7; j++) {
        if (monthHelper.isWithinCurrentMonth(i, j)) {
          dayInfos[i][j] = new DayInfo(digits[j], 0);
        } else {
          if (i == 0) {
            dayInfos[i][j] = new DayInfo(digits[j], -1);
          } else {
            dayInfos[i][j] = new DayInfo(digits[j], 1);
          }
        }
      }
    }
    // The first cell starts below the header. Each column shifts it right by cellWidth, and each
    // row shifts it down by cellHeight and back to the left edge; every cell gets its own copy.
    Rect cellRect = new Rect(0, headerHeight, cellWidth, headerHeight + cellHeight);
    for (int i = 0; i < 6; i++) {
      for (int j = 0; j < 7; j++) {
        if (dayInfos[i][j].type == 0) {
          // The 1-based row and column match the WEEK_OF_MONTH and DAY_OF_WEEK keys. Row index 1
          // and column index 2 give toCellKey(2, 3) = (2-1+6)*100+3 = 703.
          Integer checkinCount = checkinMap.get(toCellKey(i + 1, j + 1));
          if (checkinCount != null) {
            // A check-in takes precedence over today, and milestone counts get the star form.
            boolean milestone = ReviewDayUtils.isMilestoneDay(checkinCount);
            cells[i][j] =
                this.new CheckinCell(dayInfos[i][j].day, new Rect(cellRect), dayTextSize, milestone);
            clickableCells.add(cells[i][j]);
          } else if (isToday(monthHelper.getYear(), monthHelper.getMonth(), dayInfos[i][j].day)) {
            cells[i][j] = this.new TodayCell(dayInfos[i][j].day, new Rect(cellRect), dayTextSize);
            clickableCells.add(cells[i][j]);
          } else {
            cells[i][j] = this.new DayCell(dayInfos[i][j].day, new Rect(cellRect), dayTextSize);
          }
        } else if (dayInfos[i][j].type == -1 || dayInfos[i][j].type == 1) {
          // Type is always 0, -1 or 1, so every one of the 42 positions gets a cell for onDraw.
          cells[i][j] =
              this.new OutsideMonthCell(dayInfos[i][j].day, new Rect(cellRect), dayTextSize);
        }
        cellRect.offset(cellWidth, 0);
      }
      cellRect.offset(0, cellHeight);
      cellRect.left = 0;
      cellRect.right = cellWidth;
    }
  }

  private boolean isToday(int year, int month, int dayOfMonth) {
    // Each call compares against a fresh Calendar. The month is 0-based, as
    // MonthDisplayHelper.getMonth returns it.
    return getCalendar().get(Calendar.YEAR) == year
        && getCalendar().get(Calendar.MONTH) == month
        && getCalendar().get(Calendar.DAY_OF_MONTH) == dayOfMonth;
  }

  protected void drawWeekHeader(Canvas canvas) {
    Rect headerRect = new Rect(0, 0, headerWidth, headerHeight);
    for (int i = 0; i < 7; i++) {
      canvas.drawText(
          String.valueOf(weekDays[i]),
          headerRect.centerX() - weekLabelX,
          headerRect.centerY() + weekLabelY,
          textPaint);
      headerRect.offset(headerWidth, 0);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // seven columns, six rows plus the header
    int maxWidth = cellWidth * 7;
    int maxHeight = cellHeight * 6 + headerHeight;

    int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

    int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

    if (modeWidth == MeasureSpec.EXACTLY) {
      // An exact width is split evenly over seven columns, so 700 px gives 100 px cells.
      this.cellWidth = sizeWidth / 7;
      this.headerWidth = sizeWidth / 7;
    } else if (modeWidth == MeasureSpec.AT_MOST) {
      sizeWidth = Math.min(maxWidth, sizeWidth);
    } else {
      sizeWidth = maxWidth;
    }
    if (modeHeight == MeasureSpec.EXACTLY) {
      // An exact height loses the header first and is then split over six rows: 640 px with a 40
      // px header gives 100 px rows.
      this.cellHeight = (sizeHeight - headerHeight) / 6;
    } else if (modeHeight == MeasureSpec.AT_MOST) {
      sizeHeight = Math.min(maxHeight, sizeHeight);
    } else {
      sizeHeight = maxHeight;
    }
    // New cell sizes need new cell rectangles, so the cells are rebuilt. AT_MOST and UNSPECIFIED
    // keep the sizes taken from text.
    if (modeWidth == MeasureSpec.EXACTLY || modeHeight == MeasureSpec.EXACTLY) {
      initPaint();
      buildCells();
    }
    setMeasuredDimension(sizeWidth, sizeHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawWeekHeader(canvas);
    // Draw cells
    for (CalendarCell[] rows : cells) {
      for (CalendarCell cell : rows) {
        cell.draw(canvas);
      }
    }
  }

  /**
   * Replaces all check-in data, then rebuilds so that check-in cells become tappable, and redraws.
   */
  public void setCheckinDayList(List<DateInfo> dateInfos) {
    checkinMap.clear();
    for (DateInfo info : dateInfos) {
      // Only the week of month and the day of week form the key, so an entry's year and month play
      // no part. A later entry at the same position replaces the earlier count.
      int row = info.calendar.get(Calendar.WEEK_OF_MONTH);
      int col = info.calendar.get(Calendar.DAY_OF_WEEK);
      checkinMap.put(toCellKey(row, col), info.count);
    }
    buildCells();
    invalidate();
  }

  private int toCellKey(int i, int j) {
    // (1, 1) gives 601 and (6, 7) gives 1107. Columns stay below 100, so no two positions share a
    // key.
    return (i - 1 + 6) * 100 + j;
  }

  public int getYear() {
    return monthHelper.getYear();
  }

  public int getMonth() {
    return monthHelper.getMonth();
  }

  public void setOnCellClickListener(OnCellClickListener l) {
    this.cellClickListener = l;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        {
          // find the valid cell
          for (CalendarCell cell : clickableCells) {
            // Only check-in and today cells are searched. Returning true on a hit keeps the rest
            // of the gesture coming to this view, and false on a miss lets it go.
            if (cell.contains((int) x, (int) y)) {
              pressing = true;
              pressedCell = cell;
              return true;
            }
          }
          return false;
        }
      case MotionEvent.ACTION_CANCEL:
        pressing = false;
        pressedCell = null;
        break;
      case MotionEvent.ACTION_UP:
        {
          // A click counts only if the release falls inside the cell pressed down. A release
          // elsewhere leaves the press state as it is until the next down or cancel.
          if (pressing && pressedCell != null && pressedCell.contains((int) x, (int) y)) {
            cellClickListener.onCellClick(pressedCell.getDay());
            pressing = false;
            pressedCell = null;
            return true;
          }
          break;
        }
      default:
        break;
    }
    return false;
  }

  // create a new calendar instance with Sunday as the first day of week
  private Calendar getCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
    return calendar;
  }

  /** tag clazz: 存放日历中，上个月，当月，和下个月的日期 */
  private class DayInfo {
    // 表示第几天
    private int day;
    // 表示上、中、下
    private int type;

    public DayInfo(int day, int type) {
      this.day = day;
      this.type = type;
    }
  }

  private class DayCell extends CalendarCell {
    public DayCell(int count, Rect bound, float textSize) {
      super(count, bound, textSize);
      paint.setColor(getResources().getColor(R.color.color_base_text1));
    }
  }

  private class CheckinCell extends CalendarCell {
    private Paint circlePaint;
    private float circleRadius;
    private float starX;
    private float starY;
    private float starOffset;
    private boolean isStar;
    private int starSize;
    private Bitmap starBitmap;

    public CheckinCell(int count, Rect bound, float textSize, boolean star) {
      super(count, bound, textSize);
      circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      paint.setColor(getResources().getColor(R.color.color_base_bg1));
      this.isStar = star;
      if (this.isStar) {
        // starSize set as radius
        starSize = (int) (rect.width() / 2.5f);
        // this will make the star a little higher
        starOffset = 2;
        Drawable starDrawable =
            getResources().getDrawable(R.drawable.biz_checkin_icon_star_little);
        int width = starSize * 2;
        int height = width;
        starBitmap = MiscUtils.drawableToBitmap(starDrawable, width, height);
        starX = ((rect.width() - starBitmap.getWidth()) / 2);
        starY = ((rect.height() - starBitmap.getHeight()) / 2);
      } else {
        circlePaint.setColor(getResources().getColor(R.color.biz_checkin_color_4ca_green));
        // A 100 px wide cell gives a filled circle of radius 40.
        circleRadius = rect.width() / 2.5f;
      }
    }

    @Override
    public void draw(Canvas canvas) {
      if (isStar) {
        canvas.drawBitmap(starBitmap, rect.left + starX, rect.top + starY - starOffset, new Paint());
      } else {
        canvas.drawCircle(
            (rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, circleRadius, circlePaint);
      }
      // The base draw comes after the shape, so whatever it draws lies on top of the circle or
      // star.
      super.draw(canvas);
    }
  }

  private class OutsideMonthCell extends CalendarCell {
    public OutsideMonthCell(int count, Rect bound, float textSize) {
      super(count, bound, textSize);
      paint.setColor(getResources().getColor(R.color.color_base_text2));
    }

    /**
     * Days outside the month leave their cell blank.
     */
    @Override
    protected void draw(Canvas canvas) {
      // do nothing
    }
  }

  private class TodayCell extends CalendarCell {
    private Paint strokePaint;

    public TodayCell(int count, Rect bound, float textSize) {
      super(count, bound, textSize);
      strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      paint.setColor(getResources().getColor(R.color.biz_checkin_color_4ca_green));
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(2);
      strokePaint.setColor(getResources().getColor(R.color.biz_checkin_color_4ca_green));
    }

    @Override
    public void draw(Canvas canvas) {
      // Today gets an outlined circle of radius width / 2.5, in the same green as its text.
      canvas.drawCircle(
          (rect.left + rect.right) / 2,
          (rect.top + rect.bottom) / 2,
          (float) rect.width() / 2.5f,
          strokePaint);
      super.draw(canvas);
    }
  }

  interface OnCellClickListener {
    /**
     * Receives the day number of the tapped cell.
     */
    void onCellClick(int count);
  }
}
