/*
 * Draws a month as a weekday header above a 6×7 grid of day cells and reports taps on marked cells
 * to a listener. MonthDisplayHelper supplies the day numbers. layoutCells turns those numbers, the
 * marker map filled by setPlanDayList or setCheckinDayList, and today's date into cell objects,
 * each with its own rectangle. onDraw then paints the header and every non-null cell. Grid sizes
 * come from text measurements in initDimensions and are replaced in onMeasure when the parent
 * fixes a dimension, after which the cells are rebuilt.
 */
package com.solvilix.biz.plan.cview.calendar;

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
import com.solvilix.biz.common.utils.ReviewDayUtils;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.plan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CalendarView extends View {

    /**
     * Receives the day of month of a marked cell that was pressed and then released inside its own
     * bounds.
     */
    public interface OnCellClickListener {
        public void onCellClick(int day);
    }

    private final String[] WEEKDAYS = new String[]{
            "SUN", "MON", "TUE", "WED",
            "THU", "FRI", "SAT"
    };

    private Paint paint;
    // 显示的 x 轴坐标和指定星期的偏移量
    private int weekdayOffsetX;
    // 显示的 y 轴坐标和指定星期的偏移量
    private int weekdayOffsetY;

    /**
     * These sizes are static, so every CalendarView instance shares them, and measuring one view
     * with an exact size changes the cell size the others use.
     */
    private static float dayTextSize;
    private static float weekTextSize;
    private static float cellPadding;
    private static float headerPadding;
    private static float horizontalPadding;
    private static int headerHeight;
    // 列宽, 其实是 Grid 的宽度除7(因为是7列)
    private static int columnWidth;
    private static int cellWidth;
    private static int cellHeight;

    private MonthDisplayHelper monthHelper;

    private DayInfo[][] dayInfos;
    /**
     * Six rows of seven cells; a slot stays null until layoutCells runs with showPlan set, and
     * onDraw skips null slots.
     */
    private CalendarCell[][] cells = new CalendarCell[6][7];
    /**
     * The cells that react to touch: the checked, red-circle and today cells built in layoutCells.
     */
    private ArrayList<CalendarCell> highlightedCells = new ArrayList<CalendarCell>();

    /**
     * Maps a toKey week-row/weekday key to the DateInfo count, which layoutCells reads as a marker
     * kind of 2, 3 or 4.
     */
    private HashMap<Integer, Integer> checkinMap = new HashMap<Integer, Integer>();

    private boolean pressed = false;

    private CalendarCell pressedCell;

    private boolean showPlan;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        dayInfos = new DayInfo[6][7];

        initDimensions();
    }

    private void initDimensions() {

        dayTextSize = getResources().getDimension(R.dimen.textsize15);

        horizontalPadding = getResources().getDimension(R.dimen.padding15);

        cellPadding = getResources().getDimension(R.dimen.padding10);

        weekTextSize = getResources().getDimension(R.dimen.textsize13);

        headerPadding = getResources().getDimension(R.dimen.padding5);

        Paint textPaint = new Paint();
        Rect daRct = new Rect();
        Rect weekRct = new Rect();
        textPaint.setTextSize(dayTextSize);
        String str = "00";
        textPaint.getTextBounds(str, 0, str.length(), daRct);
        // Cell size is the bounds of two digits plus padding, so any day number fits; for example
        // 30×20 text bounds with paddings of 20 and 30 give a 50×50 cell.
        cellWidth = daRct.width() + (int) cellPadding;
        cellHeight = daRct.height() + (int) horizontalPadding;
        textPaint.setTextSize(weekTextSize);

        String weekStr = "日";
        // The header height is one Chinese character at the weekday text size plus headerPadding.
        textPaint.getTextBounds(weekStr, 0, weekStr.length(), weekRct);
        columnWidth = cellWidth;
        headerHeight = weekRct.height() + (int) headerPadding;

        initPaint();

        showPlan = false;
        monthHelper = new MonthDisplayHelper(getCalendar().get(Calendar.YEAR), getCalendar().get(Calendar.MONTH), Calendar.SUNDAY);
    }

    /**
     * month is 1-based while MonthDisplayHelper and getMonth are 0-based, so 3 becomes 2. The cells
     * are rebuilt for the new month.
     */
    public void setYearMonth(int year, int month) {
        // The marker map is kept here, unlike in nextMonth and previousMonth, so existing keys
        // apply to the new month's grid.
        monthHelper = new MonthDisplayHelper(year, month - 1, Calendar.SUNDAY);
        layoutCells();
        invalidate();
    }

    private void initPaint() {
        paint.setTextSize(weekTextSize);
        // Both offsets use the width of the first label only, so every weekday label is positioned
        // as if it were as wide as SUN.
        weekdayOffsetX = (int) paint.measureText(String.valueOf(WEEKDAYS[0])) / 2;
        weekdayOffsetY = (int) (-paint.ascent() - paint.descent()) / 2;
        paint.setColor(getResources().getColor(R.color.color_base_text2));
    }



    /**
     * Rebuilds the grid in two passes: it first records each slot's day and its month (previous,
     * current or next), then creates the cells. It must run again after any change to the month,
     * the markers, showPlan or the cell sizes.
     */
    private void layoutCells() {
        highlightedCells.clear();

        for (int r = 0; r < 6; r++) {
            int[] days = monthHelper.getDigitsForRow(r);
            for (int c = 0; c < 7; c++) {
                if (monthHelper.isWithinCurrentMonth(r, c)) {
                    dayInfos[r][c] = new DayInfo(days[c], 0);
                } else {
                    // An outside day in the first row can only be a trailing day of the previous
                    // month, while outside days in later rows belong to the next month.
                    if (r == 0) {
                        dayInfos[r][c] = new DayInfo(days[c], -1);
                    } else {
                        dayInfos[r][c] = new DayInfo(days[c], 1);
                    }
                }
            }
        }

        // 第一行第一格的位置，之后逐格平移
        Rect cellBounds = new Rect(0, headerHeight, cellWidth, headerHeight + cellHeight);

        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 7; c++) {
                // Without showPlan no cell is created or replaced, so the slots keep whatever an
                // earlier pass built.
                if (showPlan) {
                    if (dayInfos[r][c].type == 0) {
                        int item = r + 1;
                        // Keys use 1-based rows and weekdays: slot r=1, c=3 gives toKey(2, 4) =
                        // 704, the same key setPlanDayList makes for a week-2 Wednesday
                        // (DAY_OF_WEEK 4).
                        int key = toKey(item, c + 1);
                        Integer type = checkinMap.get(key);
                        if (type != null) {
                            // Only marker values 2, 3 and 4 create a cell; any other value leaves
                            // the slot as it was.
                            if (type == 2) {
                                boolean isMile = ReviewDayUtils.isMilestoneDay(type);
                                // Each cell gets its own copy of cellBounds, because cellBounds
                                // moves to the next slot right after.
                                cells[r][c] = new CheckedCell(dayInfos[r][c].day, new Rect(cellBounds), dayTextSize, isMile);
                                highlightedCells.add(cells[r][c]);
                            }
                            if (type == 3) {
                                cells[r][c] = new PlainCell(dayInfos[r][c].day, new Rect(cellBounds), dayTextSize);
                            }
                            if (type == 4) {
                                cells[r][c] = new RedCircleCell(dayInfos[r][c].day, new Rect(cellBounds), dayTextSize);
                                highlightedCells.add(cells[r][c]);
                            }
                        } else if (isToday(monthHelper.getYear(), monthHelper.getMonth(), dayInfos[r][c].day)) {
                            cells[r][c] = new TodayCell(dayInfos[r][c].day, new Rect(cellBounds), dayTextSize);
                            highlightedCells.add(cells[r][c]);
                        } else {
                            cells[r][c] = new OtherMonthCell(dayInfos[r][c].day, new Rect(cellBounds), dayTextSize);
                        }
                    } else if (dayInfos[r][c].type == -1 || dayInfos[r][c].type == 1) {
                        // Days from the neighbouring months always get the muted style, even when
                        // a marker exists for their key.
                        cells[r][c] = new OtherMonthCell(dayInfos[r][c].day, new Rect(cellBounds), dayTextSize);
                    }
                }
                cellBounds.offset(cellWidth, 0);
            }
            // After seven columns, move down one row and back to x = 0; with 40×50 cells and a 30
            // px header, slot r=1, c=2 spans x 80–120 and y 80–130.
            cellBounds.offset(0, cellHeight);
            cellBounds.left = 0;
            cellBounds.right = cellWidth;
        }
    }

    private boolean isToday(int year, int month, int day) {
        // MonthDisplayHelper months and Calendar.MONTH are both 0-based, so they compare directly.
        return getCalendar().get(Calendar.YEAR) == year && getCalendar().get(Calendar.MONTH) == month && getCalendar().get(Calendar.DAY_OF_MONTH) == day;
    }

    protected void drawWeekdays(Canvas canvas) {
        // Header cells use the grid's columnWidth, so each label sits over its day column in the
        // band above the grid.
        Rect cell = new Rect(0, 0, columnWidth, headerHeight);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(String.valueOf(WEEKDAYS[i]),
                    cell.centerX() - weekdayOffsetX,
                    cell.centerY() + weekdayOffsetY,
                    paint);
            cell.offset(columnWidth, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthWithoutPadding = cellWidth * 7;
        int heightWithoutPadding = cellHeight * 6 + headerHeight;

        int widthSize;
        int heightSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            //Parent has told us how big to be. So be it.
            widthSize = widthAllowed;
            // An exact width is split evenly into seven columns and the remainder goes unused; for
            // example, 500 px gives 71 px columns covering 497 px.
            cellWidth = widthSize / 7;
            columnWidth = widthSize / 7;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            widthSize = Math.min(widthWithoutPadding, widthAllowed);
        } else {
            //Be whatever you want
            widthSize = widthWithoutPadding;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightAllowed;
            // The header keeps its measured height, and the rest of the height is divided among
            // the six rows.
            cellHeight = (heightSize - headerHeight) / 6;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(heightWithoutPadding, heightAllowed);
        } else {
            heightSize = heightWithoutPadding;
        }

        // Cell sizes change only in the EXACTLY branches, so only then are the rectangles rebuilt.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            initPaint();
            layoutCells();
        }


        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWeekdays(canvas);
        for (CalendarCell[] cr : cells) {
            for (CalendarCell cell : cr) {
                // 未设置计划数据时单元格尚未创建
                if (cell != null) {
                    cell.draw(canvas);
                }
            }
        }
    }

    /**
     * A later entry with the same week and weekday replaces an earlier one, and cells are rebuilt
     * only if setPlanDayList has already turned showPlan on.
     */
    public void setCheckinDayList(List<DateInfo> days) {
        checkinMap.clear();
        for (DateInfo di : days) {
            int row = di.calendar.get(Calendar.WEEK_OF_MONTH);
            int col = di.calendar.get(Calendar.DAY_OF_WEEK);
            checkinMap.put(toKey(row, col), di.count);
        }
        layoutCells();
        invalidate();
    }

    public void setPlanDayList(List<DateInfo> days) {
        // Turning showPlan on makes the following layoutCells call actually build cells from these
        // markers.
        showPlan = true;
        checkinMap.clear();
        for (DateInfo di : days) {
            int row = di.calendar.get(Calendar.WEEK_OF_MONTH);
            int col = di.calendar.get(Calendar.DAY_OF_WEEK);
            checkinMap.put(toKey(row, col), di.count);
        }
        layoutCells();
        invalidate();
    }

    private int toKey(int row, int col) {
        // Weekdays stay below 100, so distinct row/weekday pairs never collide; for example, (3,
        // 7) gives 807. The key carries no year or month.
        return (row + 5) * 100 + col;
    }

    /**
     * The drawn cells stay as they are until layoutCells runs, which nextMonth and previousMonth
     * do right after calling this.
     */
    public void clearMarks() {
        checkinMap.clear();
        highlightedCells.clear();
    }

    public int getYear() {
        return monthHelper.getYear();
    }

    public int getMonth() {
        // 0-based, as MonthDisplayHelper returns it, so March is 2.
        return monthHelper.getMonth();
    }

    // 月视图中一格的日期信息
    private class DayInfo {
        // 这天是几号
        private int day;
        // 这天属于上个月 -1、本月 0 还是下个月 1
        private int type;

        public DayInfo(int day, int type) {
            this.day = day;
            this.type = type;
        }
    }

    // 月视图 - 非本月或本月无记录的单元格
    private class OtherMonthCell extends CalendarCell {

        public OtherMonthCell(int day, Rect bounds, float textSize) {
            super(day, bounds, textSize);
            paint.setColor(getResources().getColor(R.color.color_base_text3));
        }
    }

    // 月视图 - 其他普通单元格
    private class PlainCell extends CalendarCell {

        public PlainCell(int day, Rect bounds, float textSize) {
            super(day, bounds, textSize);
            paint.setColor(getResources().getColor(R.color.color_base_text2));
        }
    }

    // 月视图 - 打卡单元格（星标图片或实心圆）
    private class CheckedCell extends CalendarCell {

        private boolean starred;
        private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint
                .SUBPIXEL_TEXT_FLAG);
        private int starRadius;
        private Bitmap starBitmap;
        private float starOffsetX;
        private float starOffsetY;
        private float starLift;
        private float circleRadius;

        public CheckedCell(int day, Rect bounds,
                           float textSize, boolean star) {
            super(day, bounds, textSize);
            paint.setColor(getResources().getColor(R.color.color_base_bg2));
            starred = star;
            if (starred) {
                starRadius = (int) (bounds.width() / 2.5f);
                starLift = 2;
                Drawable starDrawable = getResources().getDrawable(R.drawable.biz_plan_icon_star_little);
                // The image is requested at 80% of the cell width: a 100 px cell gives a radius of
                // 40 and an 80×80 request. If the bitmap really is 80 wide, the offsets centre it
                // 10 px from the left.
                starBitmap = MiscUtils.drawableToBitmap(starDrawable, starRadius * 2, starRadius * 2);
                starOffsetX = (bounds.width() - starBitmap.getWidth()) / 2;
                starOffsetY = (bounds.height() - starBitmap.getHeight()) / 2;
            } else {
                ringPaint.setColor(getResources().getColor(R.color.color_4ca_green));
                // ringPaint keeps Paint's default FILL style, so this draws a solid green disc
                // under the day number.
                circleRadius = bounds.width() / 2.5f;
            }
        }
        @Override
        public void draw(Canvas canvas) {
            if (starred) {
                canvas.drawBitmap(starBitmap, bounds.left + starOffsetX, bounds.top + starOffsetY - starLift,
                        new Paint());
            } else {
                canvas.drawCircle((bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2, circleRadius, ringPaint);
            }
            // The shape is drawn first so that the day number paints on top of it.
            super.draw(canvas);
        }

    }

    /**
     * Marks today with a green 2 px outline ring and green text; layoutCells adds it to
     * highlightedCells so it can be tapped.
     */
    private class TodayCell extends CalendarCell {
        private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint
                .SUBPIXEL_TEXT_FLAG);

        public TodayCell(int day, Rect bounds, float textSize) {
            super(day, bounds, textSize);
            paint.setColor(getResources().getColor(R.color.color_4ca_green));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(2);
            ringPaint.setColor(getResources().getColor(R.color.color_4ca_green));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle((bounds.left + bounds.right) / 2, (bounds
                    .top + bounds.bottom) / 2, bounds.width() / 2.5f,
                    ringPaint);
            super.draw(canvas);
        }
    }

    /**
     * Draws a red 2 px outline ring behind normally coloured text for marker value 4.
     */
    private class RedCircleCell extends CalendarCell {

        private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint
                .SUBPIXEL_TEXT_FLAG);

        public RedCircleCell(int day, Rect bounds, float textSize) {
            super(day, bounds, textSize);
            paint.setColor(getResources().getColor(R.color.color_base_text2));

            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(2);
            ringPaint.setColor(getResources().getColor(R.color.color_f55_red));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle((bounds.left + bounds.right) / 2, (bounds
                    .top + bounds.bottom) / 2, bounds.width() / 2.5f,
                    ringPaint);
            super.draw(canvas);
        }
    }

    private Calendar getCalendar() {
        // A fresh instance reads the current time on every call, and Sunday as first day matches
        // the grid.
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        return c;
    }

    public void nextMonth() {
        // MonthDisplayHelper wraps the year, so December moves to January of the next year before
        // markers are dropped and the grid is rebuilt.
        monthHelper.nextMonth();
        clearMarks();
        layoutCells();
        invalidate();
    }

    public void previousMonth() {
        monthHelper.previousMonth();
        clearMarks();
        layoutCells();
        invalidate();
    }

    private OnCellClickListener cellClickListener;

    public void setOnCellClickListener(OnCellClickListener l) {
        cellClickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cellClickListener == null) {
            return super.onTouchEvent(event);
        } else {

            boolean handled = false;

            final float x = event.getX();
            final float y = event.getY();


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Only marked cells are searched; if a down misses them the method returns
                    // false, so the view gets no more events from that gesture.
                    Iterator<CalendarCell> iterator = highlightedCells.iterator();
                    while (iterator.hasNext()) {
                        CalendarCell cell = iterator.next();
                        if (cell.hitTest((int) x, (int) y)) {
                            pressed = true;
                            pressedCell = cell;
                            handled = true;
                            break;
                        }
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    pressedCell = null;
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressed) {
                        if (pressedCell != null) {
                            // The click fires only if the release is still inside the cell pressed
                            // on down; a release elsewhere leaves the press state as it was.
                            if (pressedCell.hitTest((int) x, (int) y)) {
                                cellClickListener.onCellClick(pressedCell.getDay());
                                pressed = false;
                                pressedCell = null;
                                handled = true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return handled;
        }
    }
}
