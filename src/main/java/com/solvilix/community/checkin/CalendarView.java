/*
 * Draws a one-month calendar as a weekday header over a fixed grid of 6 rows by 7 columns, with
 * weeks starting on Sunday, and marks check-in days in it. initDimensions sizes the cells from
 * measured text and builds a MonthDisplayHelper for the current month. layoutCells then turns the
 * helper's digits into dayGrid (day plus month state) and picks a CalendarCell subclass for each
 * slot in cells, using the shared checkinDays map and today's date. setCheckinDays fills that map
 * and rebuilds the grid, month changes clear the map first, and onMeasure rebuilds when an exact
 * size changes the cell dimensions. Touches are matched only against the star or dot cells in
 * clickableCells, and a press and release on the same cell passes its day to the listener.
 */
package com.solvilix.community.checkin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.solvilix.community.R;
import com.solvilix.util.KeyboardUtils;
import com.solvilix.util.ResourceUtils;
import com.solvilix.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The grid always has 6 rows, so a month that needs fewer fills its trailing rows with next-month
 * days.
 */
public class CalendarView extends View {

    // A cell description for current month
    public static final int CELL_CURRENT_MONTH = 0;

    // A cell description for previous month
    public static final int CELL_PREV_MONTH = -1;

    // A cell description for next month
    public static final int CELL_NEXT_MONTH = 1;

    // String labels of weekday in Chinese
    private final String[] weekdayLabels
            = { "日", "一", "二", "三", "四", "五", "六" };

    // A SparseBooleanArray keyed by row * 100 + column.
    // true is for checked in and false is for no checked in
    SparseBooleanArray checkinDays = new SparseBooleanArray();

    /**
     * These sizes belong to each CalendarView instance. onMeasure()
     * overwrites them with EXACTLY specs.
     */
    private int cellWidth; // The width of a day cell

    private int cellHeight; // The height of a day cell

    private float cellPaddingHorizontal; // Cell horizontal padding

    private float cellPaddingVertical; // Cell vertical padding

    private int columnWidth; // The width of a weekday column

    private int headerHeight; // The height of the weekday header.

    private float headerPadding; // The vertical padding of the header.

    private float dayTextSize; // The text size of the day number

    private float weekdayTextSize; // The text size of the weekday header

    // A Calendar instance for getting the current year, month and the first day of the week
    private Calendar calendar = null;

    private int textOffsetX; // x offset of both digit and weekdays text

    private int textOffsetY; // y offset of both digit and weekdays text

    private MonthDisplayHelper monthHelper; // Get days for each row

    /**
     * Indexed [row][column]; each slot gets a new DigitCell on every layoutCells call.
     */
    private DigitCell[][] dayGrid = new DigitCell[6][7];

    // Collections of all cells in this calendar
    private CalendarCell[][] cells = new CalendarCell[6][7];

    /**
     * Used only for the weekday header text; the cells draw with their own paints.
     */
    private Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * Implemented by the host to learn which check-in cell was tapped; onCellClick receives that
     * cell's getDay() value.
     */
    interface OnCheckinCellClickListener {
        void onCellClick(int day);
    }

    /**
     * Set through setOnCheckinCellClickListener and called from onTouchEvent when a tap completes.
     */
    private OnCheckinCellClickListener checkinClickListener;

    // Handle single cell click action
    private ArrayList<CheckedStarCell> clickableCells =
            new ArrayList<CheckedStarCell>();

    /**
     * The cell hit on ACTION_DOWN, held until ACTION_UP lands inside it or ACTION_CANCEL arrives.
     */
    private CheckedStarCell pressedCell;

    /**
     * True while a press that started on a clickable cell is in progress.
     */
    private boolean pressed = false;

    /** 默认构造函数 */
    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so that getResources() is available for the dimension lookups.
        initDimensions();
    }

    /**
     * 初始化日历中需要使用的所有尺寸
     */
    private void initDimensions() {
        // 初始化日历
        // calendar用来获取当前月、日各字段的状态
        calendar = Calendar.getInstance();
        // Sunday first matches weekdayLabels, which start at 日, and the DAY_OF_WEEK - 1 column
        // index used in setCheckinDays.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // 日历中需要重复使用的尺寸
        dayTextSize = getResources().getDimension(R.dimen.textsize16);
        cellPaddingVertical = getResources().getDimension(R.dimen.padding15);
        cellPaddingHorizontal = getResources().getDimension(R.dimen.padding10);
        weekdayTextSize = getResources().getDimension(R.dimen.textsize13);
        headerPadding = getResources().getDimension(R.dimen.padding5);
        // 计算cell宽高
        Paint localPaint = new Paint();
        Rect digitRect = new Rect();
        Rect weekdayRect = new Rect();
        localPaint.setTextSize(dayTextSize);
        // A two-digit sample sets the cell size: if "00" measures 20 by 12 pixels and the paddings
        // resolve to 10 and 15, cells are 30 by 27.
        localPaint.getTextBounds("00", 0, "00".length(), digitRect);
        cellWidth = digitRect.width() + (int) cellPaddingHorizontal;
        cellHeight = digitRect.height() + (int) cellPaddingVertical;
        // 计算weekdays宽高
        localPaint.setTextSize(weekdayTextSize);
        localPaint.getTextBounds("日", 0, "日".length(), weekdayRect);
        // Header columns take the cell width so that each label sits above its day column.
        columnWidth = cellWidth;
        headerHeight = weekdayRect.height() + (int) headerPadding;
        // 初始化paint并计算一些偏移量
        initPaint();
        // monthHelper获取日历中需要的日期字段
        monthHelper = new MonthDisplayHelper(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.getFirstDayOfWeek());
        // Needs monthHelper and every size set above, because it reads both to build the cells.
        layoutCells();
    }

    public void setYearMonth(int year, int month) {
        // month is 1-based here, while MonthDisplayHelper uses 0-based months, so month 3 becomes
        // index 2. Week start 1 is Calendar.SUNDAY. Check-ins are cleared and the cells are
        // rebuilt for the new month.
        monthHelper = new MonthDisplayHelper(year, month - 1, 1);
        clearCheckins();
        layoutCells();
        invalidate();
    }

    private void initPaint() {
        // The text size is set before the offsets below are measured, so they use the weekday
        // text size.
        paint.setTextSize(weekdayTextSize);
        // 计算居中绘制的偏移量，对齐基线
        textOffsetX = (int) paint.measureText(String.valueOf(weekdayLabels[0])) / 2;
        // Adding textOffsetY to a box's centre Y places the baseline so the glyphs sit vertically
        // centred: with ascent -20 and descent 5 the offset is (20 - 5) / 2 = 7. textOffsetX is
        // half the width of 日 and is reused for every label.
        textOffsetY = (int) (-paint.ascent() - paint.descent()) / 2;
        int primaryContentColor = ResourceUtils.getColor(getContext(),
                R.color.base_content_primary_color);
        paint.setColor(primaryContentColor);
    }

    private void layoutCells() {
        // Emptied first so the list holds only cells built in this pass, and cells from an earlier
        // month or size are no longer hit-tested.
        clickableCells.clear();
        // layout dayGrid
        for (int x = 0; x < dayGrid.length; x += 1) {
            // Each row yields 7 day numbers, with days of the previous and next months filling the
            // ends.
            int[] digits = monthHelper.getDigitsForRow(x);
            for (int y = 0; y < digits.length; y += 1) {
                // A day outside the month can only be a previous-month day in row 0, and only a
                // next-month day in any later row.
                if (monthHelper.isWithinCurrentMonth(x, y)) {
                    dayGrid[x][y] = new DigitCell(digits[y], CELL_CURRENT_MONTH);
                } else {
                    if (x == 0) {
                        dayGrid[x][y] = new DigitCell(digits[y], CELL_PREV_MONTH);
                    } else {
                        dayGrid[x][y] = new DigitCell(digits[y], CELL_NEXT_MONTH);
                    }
                }
            }
        }
        int topOffset = headerHeight;
        int bottomOffset = headerHeight + cellHeight;
        // The first cell sits just below the header, in column 0.
        Rect rect = new Rect(0, topOffset, cellWidth, bottomOffset);
        // 创建所有日期的cell，用指定的颜色和样式
        for (int i = 0; i < cells.length; i += 1) {
            for (int j = 0; j < cells[i].length; j += 1) {
                if (dayGrid[i][j].state == CELL_CURRENT_MONTH) {
                    // Uses the same key scheme as setCheckinDays: row 2, column 5 gives 205.
                    int key = i * 100 + j;
                    // The presence of a key, not its value, makes the cell clickable: true entries
                    // become stars and false entries become dots.
                    if (checkinDays.indexOfKey(key) >= 0) {
                        // checkinDays stays empty until setCheckinDays() is called
                        boolean checked = checkinDays.get(key);
                        cells[i][j] = new CheckedStarCell(
                                dayGrid[i][j].digit, new Rect(rect),
                                dayTextSize, checked);
                        clickableCells.add((CheckedStarCell) cells[i][j]);
                    } else {
                        // Only days without a check-in entry get the today ring; getMonth() and
                        // Calendar.MONTH are both 0-based, so they compare directly.
                        if (isToday(monthHelper.getYear(), monthHelper.getMonth(), dayGrid[i][j].digit)) {
                            cells[i][j] = new CheckinRingCell(
                                    dayGrid[i][j].digit, new Rect(rect), dayTextSize);
                        } else {
                            cells[i][j] = new PrimaryTextCell(
                                    dayGrid[i][j].digit, new Rect(rect), dayTextSize);
                        }
                    }
                } else if (dayGrid[i][j].state == CELL_PREV_MONTH
                        || dayGrid[i][j].state == CELL_NEXT_MONTH) {
                    // dayGrid holds only the three CELL_* states, so every slot gets a cell and
                    // onDraw never meets an empty one.
                    cells[i][j] = new SecondaryTextCell(
                            dayGrid[i][j].digit, new Rect(rect), dayTextSize);
                }
                // Each cell gets its own copy of rect, so moving rect on does not move the cells
                // already built.
                rect.offset(cellWidth, 0); // 向右移动一个单元格
            }
            // After 7 offsets rect sits past the last column; it moves down one row and its left
            // and right are reset to column 0.
            rect.offset(0, cellHeight); // 向下移动一个单元格
            rect.left = 0;
            rect.right = cellWidth;
        }
    }

    private boolean isToday(int year, int month, int dayOfMonth) {
        // The month argument is 0-based, as returned by MonthDisplayHelper.getMonth().
        return (Calendar.getInstance().get(Calendar.YEAR) == year)
                && (Calendar.getInstance().get(Calendar.MONTH) == month)
                && (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == dayOfMonth);
    }

    /**
     * Draws weekday header
     */
    protected void drawWeekdayHeader(Canvas canvas) {
        // One box per column runs across the top, headerHeight tall; each label is centred in it
        // with the offsets from initPaint.
        Rect weekdayBox = new Rect(0, 0, columnWidth, headerHeight);
        // Draw 7 columns of weekday header
        for (int i = 0; i < 7; i += 1) {
            // Draw week label
            canvas.drawText(String.valueOf(weekdayLabels[i]), weekdayBox.centerX() - textOffsetX,
                    weekdayBox.centerY() + textOffsetY, paint);
            weekdayBox.offset(columnWidth, 0); // 向右移动一个weekday列
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size, built from the text-derived cells, is used when the parent does not
        // fix the size.
        int maxWidth = 7 * cellWidth;
        int maxHeight = headerHeight + 6 * cellHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 宽度除7计算宽高
        if (widthMode == MeasureSpec.EXACTLY) {
            // An exact width is shared by the 7 columns using integer division: 703 pixels give
            // 100-pixel cells and leave 3 pixels unused.
            cellWidth = widthSize / 7;
            columnWidth = widthSize / 7;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST caps the view at its natural width but leaves the cell width unchanged.
            widthSize = Math.min(maxWidth, widthSize);
        } else {
            widthSize = maxWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            // An exact height is shared by the 6 rows below the header: 640 pixels with a 40-pixel
            // header give 100-pixel rows.
            cellHeight = (heightSize - headerHeight) / 6;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(maxHeight, heightSize);
        } else {
            heightSize = maxHeight;
        }
        // 重新计算cell宽高时，需要重新规划cells的布局，重新绘制
        if (widthMode == MeasureSpec.EXACTLY
                || heightMode == MeasureSpec.EXACTLY) {
            // Cells keep copies of their bounds, so they must be rebuilt after a size change;
            // initPaint runs first to refresh the text offsets.
            initPaint();
            layoutCells();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 绘制单个 View 的内容
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWeekdayHeader(canvas); // weekday header
        // Draw each cell
        for (CalendarCell[] cell : cells) {
            for (CalendarCell value : cell) {
                value.drawCell(canvas);
            }
        }
    }

    /**
     * Set checkin days
     * @param days A list of CheckinCalendarActivity.CheckinDay objects
     */
    public void setCheckinDays(List<CheckinCalendarActivity.CheckinDay> days) {
        // New entries add to those already in checkinDays; only clearCheckins or a month change
        // empties the map.
        for (CheckinCalendarActivity.CheckinDay day : days) {
            // The row comes from the date's own week of month and the column from its weekday,
            // with Sunday as 1. A Wednesday in the second week gives row 1, column 3 and key 103.
            int i = day.date.get(Calendar.WEEK_OF_MONTH) - 1; // row
            int j = day.date.get(Calendar.DAY_OF_WEEK) - 1; // column
            // Dates whose week falls outside rows 0 to 5 are skipped; DAY_OF_WEEK keeps the column
            // within 0 to 6.
            if (i >= 0 && i < dayGrid.length
                    && j >= 0 && i < dayGrid[i].length) {
                // Whether ValidationUtils accepts numCheckinDays decides between a star (true) and
                // a dot (false) for that day.
                if (ValidationUtils.isValid(day.numCheckinDays)) {
                    checkinDays.put(i * 100 + j, true);
                } else {
                    checkinDays.put(i * 100 + j, false);
                }
            }
        }
        // Rebuilds the cells so the new entries become star and dot cells, then redraws.
        layoutCells();
        invalidate();
    }

    /**
     * Clear all the checkin days
     */
    public void clearCheckins() {
        // Neither rebuilds nor redraws; the month setters call layoutCells and invalidate right
        // after it.
        checkinDays.clear();
        clickableCells.clear();
    }

    public int getYear() {
        return monthHelper.getYear();
    }

    public int getMonth() {
        // Returns the helper's 0-based month, unlike the 1-based month that setYearMonth takes.
        return monthHelper.getMonth();
    }

    public void nextMonth() {
        // Check-ins belong to the month on screen, so they are dropped before the new month's
        // cells are built.
        monthHelper.nextMonth();
        clearCheckins();
        layoutCells();
        invalidate();
    }

    public void previousMonth() {
        // Follows the same order as nextMonth: clear, rebuild, then redraw.
        monthHelper.previousMonth();
        clearCheckins();
        layoutCells();
        invalidate();
    }

    public void setOnCheckinCellClickListener(OnCheckinCellClickListener listener) {
        checkinClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // getAction() is not masked, so multi-touch pointer actions fall through to the default
        // branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only star and dot cells can start a press; returning true keeps the rest of the
                // gesture's events coming here.
                for (CheckedStarCell cell : clickableCells) {
                    if (cell.contains((int) x, (int) y)) {
                        pressed = true;
                        pressedCell = cell;
                        return true;
                    }
                }
                // A press anywhere else returns false, so the rest of that gesture is not
                // delivered to this view.
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only drops the pressed cell.
                pressed = false;
                pressedCell = null;
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && pressedCell != null) {
                    // The release must land inside the same cell that was pressed; a release
                    // anywhere else leaves the press recorded.
                    if (pressedCell.contains((int) x, (int) y)) {
                        checkinClickListener.onCellClick(pressedCell.getDay());
                        pressed = false;
                        pressedCell = null;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Pairs a day number with its CELL_* month constant for layoutCells to read.
     */
    private class DigitCell {

        private int digit; // current digit
        private int state; // A cell is either in current month or not

        public DigitCell(int digit, int state) {
            this.digit = digit;
            this.state = state;
        }
    }

    /**
     * Marks today when it has no check-in entry, drawing both the digit and a ring in the check-in
     * colour.
     */
    private class CheckinRingCell extends CalendarCell {

        private Paint ringPaint =
                new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        public CheckinRingCell(int day, Rect rect, float textSize) {
            super(day, rect, textSize);
            textPaint.setColor(getResources()
                    .getColor(R.color.biz_checkin_calendar_checkin_bg));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(2.0f);
            ringPaint.setColor(getResources()
                    .getColor(R.color.biz_checkin_calendar_checkin_bg));
        }

        /**
         * The ring radius is a third of the cell width (30 for a 90-pixel cell), centred in the
         * bounds.
         */
        @Override
        public void drawCell(Canvas canvas) {
            // Draw a ring above the background
            canvas.drawCircle((bounds.left + bounds.right) / 2,
                    (bounds.top + bounds.bottom) / 2,
                    bounds.width() / 3, ringPaint);
            // super runs last so the digit is drawn over the ring.
            super.drawCell(canvas);
        }
    }

    /**
     * 重新设置 PrimaryTextCell 的颜色和样式
     */
    private class PrimaryTextCell extends CalendarCell {

        public PrimaryTextCell(int day, Rect rect, float textSize) {
            super(day, rect, textSize);
            int playablePrimaryTextColor = ResourceUtils.getColor(getContext(),
                    R.color.base_content_primary_color);
            textPaint.setColor(playablePrimaryTextColor);
        }
    }

    /**
     * 重新设置 SecondaryTextCell 的颜色和样式
     */
    private class SecondaryTextCell extends CalendarCell {

        public SecondaryTextCell(int day, Rect rect, float textSize) {
            super(day, rect, textSize);
            int secondaryTextColor = ResourceUtils.getColor(getContext(),
                    R.color.base_content_secondary_color);
            textPaint.setColor(secondaryTextColor);
        }
    }

    /**
     * A day with a check-in entry: a star bitmap when checked and a filled dot otherwise; both
     * kinds go into clickableCells.
     */
    private class CheckedStarCell extends CalendarCell {

        private Paint paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        private boolean checked;

        private int dotRadius;

        private Bitmap starBitmap;

        private int starSize;

        private float starX, starY;

        private float starOffsetY;

        public CheckedStarCell(int day, Rect rect, float textSize, boolean checked) {
            super(day, rect, textSize);
            int primaryBgColor = ResourceUtils.getColor(getContext(),
                    R.color.base_common_primary_bg);
            // The digit uses the primary background colour so it stands out against the star or
            // dot behind it.
            textPaint.setColor(primaryBgColor);
            this.checked = checked;
            // Show star or dot depends on whether has checked in
            if (this.checked) {
                // The bitmap is drawn at twice starSize: a 100-pixel cell gives a starSize of 40,
                // an 80 by 80 bitmap and a starX of 10.
                starSize = (int) (bounds.width() / 2.5);
                // Lifts the star 2 pixels when it is drawn.
                starOffsetY = 2.0f;
                Drawable starDrawable = getResources()
                        .getDrawable(R.drawable.biz_icon_star_little);
                starBitmap = KeyboardUtils.drawableToBitmap(starDrawable,
                        starSize * 2, starSize * 2);
                starX = (bounds.width() - starBitmap.getWidth()) / 2;
                // starX and starY are offsets inside the cell; drawCell adds bounds.left and
                // bounds.top to them.
                starY = (bounds.height() - starBitmap.getHeight()) / 2;
            } else {
                paint.setColor(getResources()
                        .getColor(R.color.biz_checkin_calendar_checkin_bg));
                // A third of the cell width, for example 30 for a 90-pixel cell.
                dotRadius = bounds.width() / 3;
            }
        }

        @Override
        public void drawCell(Canvas canvas) {
            if (this.checked) {
                canvas.drawBitmap(starBitmap,
                        bounds.left + starX,
                        bounds.top + starY - starOffsetY,
                        new Paint());
            } else {
                canvas.drawCircle((bounds.left + bounds.right) / 2,
                        (bounds.top + bounds.bottom) / 2,
                        dotRadius, paint);
            }
            // Drawn last so the digit sits on top of the star or dot.
            super.drawCell(canvas);
        }
    }

    public static interface CellVisitor {
        public void visit(CalendarCell cell);
    }
}
