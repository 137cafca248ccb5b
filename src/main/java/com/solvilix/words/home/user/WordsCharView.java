/*
 * Draws a chart from a ChartModel inside its own bounds: for type 1, two polylines with shaded
 * fills (data and target series); for type 2, three overlapping bars per column (extra, data,
 * target). onMeasure fixes the plot geometry. setData, or a later onLayout, turns the model into
 * labels, points, paths and rectangles, and onDraw paints the axes, labels and series from those
 * cached lists. A touch-down hit-tests the cached points and shows a bubble with the touched
 * entry's value, added to the root view. The bubble and the text metrics are static, so every
 * instance shares them.
 */
package com.solvilix.words.home.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvilix.words.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WordsCharView extends View {

    /**
     * These are static but written by every init(), so all instances share the most
     * recently computed values.
     */
    private static float coordinateTextSize;
    private static float valueTextWidth, dateTextHeight;
    private static float margin;

    // 折线图 x 坐标轴的列数
    private static int columnCount = 7;
    /**
     * Number of horizontal grid bands; the y axis gets rowCount - 1 labels, one per grid line
     * above the x axis.
     */
    private static int rowCount = 7;

    /**
     * Plot area size, recomputed by calculateDimensions on each measure pass; plotBottom always
     * equals plotHeight, so the x axis sits at y = plotHeight.
     */
    private float plotWidth, plotHeight;
    private float plotLeft, plotRight, plotTop, plotBottom;

    /**
     * gridStep is one band's height (plotHeight / rowCount) and gridTop is the first grid line
     * above the x axis, where the lowest y label and the lowest mapped value sit.
     */
    private float gridStep, gridTop;
    /**
     * Columns are centred in equal cells: with plotLeft 60 and plotWidth 700, columnStep is 100
     * and firstColumnX is 110, so the seven columns fall at 110, 210, ... 710, all below plotRight
     * at 760.
     */
    private float columnStep, firstColumnX;
    /**
     * Start at zero and only change in onMeasure when a side is measured EXACTLY; until then they
     * are also the size reported for wrap_content or unspecified specs.
     */
    private float viewWidth, viewHeight;

    private Paint paint;

    private int columnRadius;
    private float touchRadius;
    private Path dataLinePath;
    private Path dataFillPath;
    private Path targetLinePath;
    private Path targetFillPath;

    private int baseLineColor;
    private int labelColor;

    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale
            .US);
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("M.dd", Locale.US);

    /**
     * Set when setData runs before the view has a width, so onLayout builds the plot once a size
     * exists.
     */
    private boolean pendingLayout;
    private ChartModel model;
    /**
     * True while a point is highlighted; the draw methods paint the selection dot only when this
     * is set and popupHidden is false.
     */
    private boolean pointSelected = false;
    private int chartType;

    private List<RectF> extraBars = new ArrayList<>();
    private List<RectF> dataBars = new ArrayList<>();
    private List<RectF> targetBars = new ArrayList<>();

    /**
     * Point whose value the bubble shows; an empty ChartPoint at (0, 0) when nothing has been
     * selected.
     */
    private ChartPoint selectedPoint = new ChartPoint();
    /**
     * Keys are the point objects themselves: ChartPoint keeps Object equality, so lookups only
     * succeed with the exact instances stored in points.
     */
    private HashMap<ChartPoint, ChartModel.ChartData> pointData = new HashMap<>();
    /**
     * Line charts store every data point and then every target point; bar charts store an extra,
     * data, target triple per column. Drawing and hit-testing depend on this order.
     */
    private List<ChartPoint> points = new ArrayList<>();
    /**
     * Filled in reverse model order, so index i matches column i and the reversed value lists
     * below.
     */
    private List<String> dateLabels = new ArrayList<>();
    private List<String> valueLabels = new ArrayList<>();

    private List<String> barExtraValues = new ArrayList<>();
    private List<String> barDataValues = new ArrayList<>();
    private List<String> barTargetValues = new ArrayList<>();

    private List<String> lineDataValues = new ArrayList<>();
    private List<String> lineTargetValues = new ArrayList<>();
    /**
     * Static, so a single bubble reference is shared by all chart instances; dismissPopup clears
     * it, while hidePopup only detaches it from the root.
     */
    private static PopupBubbleView popupView;// 泡泡视图

    /**
     * Cleared by selectPoint and set by dismissPopup; while set, the selection dot is not drawn
     * even if pointSelected is true.
     */
    public static boolean popupHidden = false;

    public WordsCharView(Context context) {
        super(context);
        init();
    }

    public WordsCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordsCharView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 隐藏泡泡
     */
    public static void dismissPopup() {
        // Removal is posted to the calling thread's looper rather than done at once, so it runs
        // after the current event or detach finishes; it does nothing if the bubble was already
        // cleared by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (popupView != null) {
                    ViewGroup popupViewGroup = (ViewGroup) popupView.getParent();
                    if (popupViewGroup != null) {
                        popupViewGroup.removeView(popupView);
                    }
                    WordsCharView.popupHidden = true;
                    popupView = null;
                }
            }
        });
    }

    private void init() {
        // Half the bar width: each bar spans columnRadius on both sides of its column's centre.
        columnRadius = (int) getResources().getDimension(R.dimen.radius_columnar);
        // Half the side of the square hit box around each point, and also the half-size of the
        // area invalidated around a selected point.
        touchRadius = getResources().getDimension(R.dimen.width8);
        margin = getResources().getDimension(R.dimen.margin2);
        coordinateTextSize = getResources().getDimension(R.dimen.text_size_coordinates);
        baseLineColor = getResources().getColor(R.color.color_base_line1);
        labelColor = getResources().getColor(R.color.color_base_text2);

        // The paint must exist before measureLabelText sets its text size; that size stays in use
        // for label drawing and for measuring bubble text in showPopup.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        measureLabelText();
    }

    // calculate some dimension for drawing label text
    private void measureLabelText() {
        paint.setTextSize(coordinateTextSize);

        Rect bounds = new Rect();
        // Sample label used to size the widest expected y label; its width becomes the space
        // reserved to the left of the plot.
        String axesText = "999999";
        paint.getTextBounds(axesText, 0, axesText.length(), bounds);
        valueTextWidth = bounds.width();

        // Sample date text, used only for its height, which is reserved below the plot for the x
        // labels.
        axesText = "Aug 99";
        paint.getTextBounds(axesText, 0, axesText.length(), bounds);
        dateTextHeight = bounds.height();
    }

    public void setData(ChartModel model, int type) {
        this.chartType = type;// 1折线，2柱状
        this.model = model;
        // must re-calculate the plot points when the model was updated
        requestPlot();
    }

    private void requestPlot() {
        // Before the first layout the width is zero and the geometry fields are not yet
        // meaningful, so building is deferred.
        if (getWidth() <= 0) {// if this have not get the dimension, wait to call
            // onLayout() to generate the plot points
            pendingLayout = true;
        } else {
            generatePlot();
            pendingLayout = false;
        }
    }

    private void generatePlot() {
        // Every cached list is emptied first, so a new model replaces the old plot instead of
        // appending to it.
        pointData.clear();
        points.clear();
        dateLabels.clear();
        valueLabels.clear();
        barExtraValues.clear();
        barDataValues.clear();
        barTargetValues.clear();
        lineDataValues.clear();
        lineTargetValues.clear();
        extraBars.clear();
        dataBars.clear();
        targetBars.clear();
        // Labels must come first: the plot methods read the first and last y labels as the value
        // range.
        generateLabels();

        if (chartType == 1) {
            plotDataLine();
            plotTargetLine();
        } else if (chartType == 2) {
            plotBars();
        }

        // Redraws the whole view with the fresh paths and bars.
        invalidate();
    }

    /**
     * 设置 data target extra 标签内容
     */
    private void generateLabels() {
        // calculate and set chart X axis labels
        for (int i = model.getData().size() - 1; i >= 0; i--) {
            try {
                // map ISO date to short date
                dateLabels.add(shortDateFormat.format(isoDateFormat.parse(model.getData()
                        .get(i).date)));
            } catch (ParseException e) {
                // An unparsable date is skipped without a placeholder, so later dates shift one
                // column to the left.
                e.printStackTrace();
            }
        }

        // calculate Y axis labels
        float max = 0;
        // Starting values that any data point replaces; with empty series they stay as they are
        // and labels are still produced.
        float min = 999999;
        float step;
        // Six labels with rowCount 7, matching the six grid lines drawn above the x axis.
        int labelCount = rowCount - 1;

        if (chartType == 1) {
            for (ChartModel.ChartData d : model.getData()) {
                max = max <= d.value ? d.value : max;
                min = min >= d.value ? d.value : min;
            }
            for (ChartModel.ChartData d : model.getTargetData()) {
                max = max <= d.value ? d.value : max;
                min = min >= d.value ? d.value : min;
            }
            // Spreads the range over labelCount - 1 gaps, at least 2 apart: for values 40 to 90
            // the step is ceil(50 / 5) = 10.
            step = (float) Math.ceil((max - min) / (labelCount - 1));
            if (step < 2) {
                step = 2;
            }

            // With an odd step the midpoint moves onto a half value, so middle plus or minus half
            // a step is whole: values 10 to 31 give step 5, middle 20.5, and labels 8, 13, 18, 23,
            // 28, 33.
            float middle;
            if (step % 2 == 0) {
                middle = (int) ((max + min) / 2);
            } else {
                middle = (int) ((max + min) / 2) + 0.5f;
            }

            // When half of the label span, labelCount * step / 2, reaches the midpoint, the labels
            // simply run step, 2 * step, ... 6 * step: values 0 to 10 give step 2, middle 5, and
            // labels 2 to 12.
            if ((labelCount * step / 2.0f) >= middle) {
                for (int i = 0; i < labelCount; i++) {
                    valueLabels.add((int) (step + i * step) + "");
                }
            } else {
                // Otherwise three labels sit below and three above the midpoint, the nearest half
                // a step away: values 40 to 90 give middle 65 and labels 40, 50, 60, 70, 80, 90.
                for (int i = 0; i < labelCount / 2; i++) {
                    valueLabels.add((int) (middle - step / 2.0f - ((labelCount / 2 - i - 1) * step)) + "");
                }
                for (int i = labelCount / 2; i < labelCount; i++) {
                    valueLabels.add((int) (step / 2.0f + middle + (i - (labelCount / 2)) * step) + "");
                }
            }

        } else if (chartType == 2) {
            for (ChartModel.ChartData d : model.getData()) {
                max = max <= d.value ? d.value : max;
            }
            for (ChartModel.ChartData d : model.getTargetData()) {
                max = max <= d.value ? d.value : max;
            }
            for (ChartModel.ChartData d : model.getExtraData()) {
                max = max <= d.value ? d.value : max;
            }

            // Adds headroom above the tallest bar: 10 when the maximum is at most 100, otherwise a
            // twentieth of the maximum plus 10. A maximum of 400 becomes 430, so the step is
            // ceil(430 / 6) = 72 and the labels run from 72 to 432.
            max = max <= 100 ? max + 10 : max / 200.0f * 10 + 10 + max;
            step = (int) Math.ceil(max / labelCount);
            for (int i = 0; i < labelCount; i++) {
                valueLabels.add((int) (step + i * step) + "");
            }
        }

        if (chartType == 1) {
            // Target values are read with the data index, so the target series needs at least as
            // many entries as the data series.
            for (int i = model.getData().size() - 1; i >= 0; i--) {
                lineDataValues
                        .add(model.getData().get(i).value + "");
                lineTargetValues
                        .add(model.getTargetData().get(i).value + "");
            }
        } else if (chartType == 2) {
            // The extra and target series are read with the data index and each needs at least as
            // many entries as the data series.
            for (int i = model.getData().size() - 1; i >= 0; i--) {
                barExtraValues.add(model.getExtraData().get(i).value + "");
                barDataValues.add(model.getData().get(i).value +
                        "");
                barTargetValues.add(model.getTargetData().get(i).value +
                        "");

            }
        }
    }

    // 点放在格子的线上
    private void plotDataLine() {
        dataLinePath = new Path();
        dataFillPath = new Path();

        float value, offsetY;
        // The last and first y labels bound the value range; a value equal to the first label
        // lands on gridTop, and one equal to the last lands on the top grid line.
        float maxValue = Float.valueOf(valueLabels.get(valueLabels.size() - 1));
        float minValue = Float.valueOf(valueLabels.get(0));
        // plot the points
        for (float x = firstColumnX, i = 0; x < plotRight && i < lineDataValues.size(); x += columnStep, i++) {

            ChartPoint point = new ChartPoint();

            point.pointX = x;
            value = Float.valueOf(lineDataValues.get((int) i));
            // Maps the value into the span between the lowest and highest grid lines, plotHeight -
            // 2 * gridStep: with plotHeight 700 and gridStep 100, a value halfway between the
            // bounding labels gets offsetY 250 and pointY 350.
            offsetY = (value - minValue) / (maxValue - minValue) * (plotHeight - 2 * gridStep);
            point.pointY = gridTop - offsetY;

            points.add(point);
            // Index size - 1 - i undoes the reversal done in generateLabels, pairing the point
            // with its source entry.
            pointData.put(point, model.getData().get(model.getData().size() - 1 -
                    (int) i));

            // The fill starts on the x axis under the first column, traces the points, drops back
            // to the axis at the last plotted entry, and close() seals it.
            if (i == 0) {
                dataLinePath.moveTo(x, point.pointY);
                dataFillPath.moveTo(firstColumnX, plotHeight);
            } else {
                dataLinePath.lineTo(x, point.pointY);
            }
            dataFillPath.lineTo(x, point.pointY);
            // Also drops to the axis when the next column would fall past the right edge, so the
            // fill is closed even when values outnumber columns.
            if (i == model.getData().size() - 1 || x + columnStep >= plotRight) {
                dataFillPath.lineTo(x, plotHeight);
            }
        }

        dataFillPath.close();
    }

    /**
     * Mirrors plotDataLine for the target series. Its points are appended after all data points,
     * so the split at points.size() / 2 in the draw methods holds only when both series plot the
     * same number of points.
     */
    private void plotTargetLine() {
        targetLinePath = new Path();
        targetFillPath = new Path();

        float value, offsetY;
        float maxValue = Float.valueOf(valueLabels.get(valueLabels.size() - 1));
        float minValue = Float.valueOf(valueLabels.get(0));

        // plot the points
        for (float x = firstColumnX, i = 0; x < plotRight && i < lineTargetValues.size(); x += columnStep, i++) {

            ChartPoint point = new ChartPoint();

            point.pointX = x;
            value = Float.valueOf(lineTargetValues.get((int) i));
            offsetY = (value - minValue) / (maxValue - minValue) * (plotHeight - 2 * gridStep);
            point.pointY = gridTop - offsetY;

            points.add(point);

            pointData.put(point, model.getTargetData().get(model.getTargetData().size() - 1 - (int) i));

            if (i == 0) {
                targetLinePath.moveTo(x, point.pointY);
                targetFillPath.moveTo(firstColumnX, plotHeight);
            } else {
                targetLinePath.lineTo(x, point.pointY);
            }
            targetFillPath.lineTo(x, point.pointY);
            if (i == model.getTargetData().size() - 1 || x + columnStep >= plotRight) {
                targetFillPath.lineTo(x, plotHeight);
            }
        }

        targetFillPath.close();
    }

    /**
     * For each column, builds three bars that share the column's x and stand on the x axis at
     * plotHeight, differing only in their tops.
     */
    private void plotBars() {
        float value, offsetY1, offsetY2, offsetY;
        float maxValue = Float.valueOf(valueLabels.get(valueLabels.size() - 1));
        float minValue = Float.valueOf(valueLabels.get(0));

        // plot the points
        for (float x = firstColumnX, i = 0; x < plotRight && i < barExtraValues.size() && i < barDataValues.size() && i < barTargetValues.size(); x += columnStep, i++) {

            RectF targetRect = new RectF();
            RectF dataRect = new RectF();
            RectF extraRect = new RectF();
            ChartPoint point1 = new ChartPoint();
            ChartPoint point2 = new ChartPoint();
            ChartPoint point3 = new ChartPoint();

            point1.pointX = x;
            value = Float.valueOf(barTargetValues.get((int) i));
            offsetY = (value - minValue) / (maxValue - minValue) * (plotHeight - 2 * gridStep);
            point1.pointY = gridTop - offsetY;

            point2.pointX = x;
            value = Float.valueOf(barDataValues.get((int) i));
            offsetY1 = (value - minValue) / (maxValue - minValue) * (plotHeight - 2 * gridStep);
            // plotHeight - gridStep equals gridTop, so all three series use the same baseline
            // mapping.
            point2.pointY = plotHeight - gridStep - offsetY1;

            point3.pointX = x;
            value = Float.valueOf(barExtraValues.get((int) i));
            offsetY2 = (value - minValue) / (maxValue - minValue) * (plotHeight - 2 * gridStep);
            point3.pointY = plotHeight - gridStep - offsetY2;

            // Added as extra, data, target; onTouchEvent relies on this per-column order.
            points.add(point3);
            points.add(point2);
            points.add(point1);

            pointData.put(point3, model.getExtraData().get(model.getExtraData().size() - 1 - (int) i));
            pointData.put(point2, model.getData().get(model.getData().size() - 1 - (int) i));
            pointData.put(point1, model.getTargetData().get(model.getTargetData().size() - 1 - (int) i));

            // Each bar is 2 * columnRadius wide and reaches down to the x axis.
            dataRect.set(x - columnRadius, point2.pointY, x + columnRadius, plotHeight);
            targetRect.set(x - columnRadius, point1.pointY, x + columnRadius, plotHeight);
            extraRect.set(x - columnRadius, point3.pointY, x + columnRadius, plotHeight);

            extraBars.add(extraRect);
            dataBars.add(dataRect);
            targetBars.add(targetRect);
        }
    }

    /**
     * Returns the current selection, which is the empty point when nothing is selected.
     */
    public ChartPoint getNowPoint() {
        return selectedPoint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The defaults are the last exact size seen, or zero before any.
        int defaultWidth = (int) viewWidth;
        int defaultHeight = (int) viewHeight;

        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMeasureMode == MeasureSpec.EXACTLY) {
            width = widthMeasureSize;
        } else if (widthMeasureMode == MeasureSpec.AT_MOST) {
            width = Math.min(defaultWidth, widthMeasureSize);
        } else {
            width = defaultWidth;
        }

        if (heightMeasureMode == MeasureSpec.EXACTLY) {
            height = heightMeasureSize;
        } else if (heightMeasureMode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultHeight, heightMeasureSize);
        } else {
            height = defaultHeight;
        }
        // Only an exact side updates the stored size, and then both sides are stored, so an
        // AT_MOST side paired with an exact one is kept at its clamped value.
        if (widthMeasureMode == MeasureSpec.EXACTLY || heightMeasureMode == MeasureSpec.EXACTLY) {
            viewWidth = width;
            viewHeight = height;
        }

        // Geometry is recomputed on every measure pass, before generatePlot reads it in onLayout.
        calculateDimensions();

        setMeasuredDimension(width, height);
    }

    private void calculateDimensions() {
        // The value label width plus margin is reserved on the left and the date label height plus
        // margin below; the plot runs to the right edge of the view.
        plotWidth = viewWidth - valueTextWidth - margin;
        plotHeight = viewHeight - dateTextHeight - margin;
        plotLeft = valueTextWidth + margin;
        plotRight = viewWidth;
        firstColumnX = plotLeft + plotWidth / columnCount / 2.0f;
        columnStep = plotWidth / columnCount;
        plotBottom = plotHeight;
        plotTop = 0;
        gridTop = plotBottom - plotHeight / rowCount;
        gridStep = plotHeight / rowCount;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds when setData was deferred, or when the size changed while a model is set, since
        // every cached coordinate depends on the geometry.
        if (pendingLayout || (changed && model != null)) {
            generatePlot();
            pendingLayout = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bubble is static and may belong to a chart on another screen, so only one created
        // with this view's context is dismissed.
        if (popupView != null && popupView.getContext() == getContext()) {
            dismissPopup();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the coordinates axes
        drawAxes(canvas);

        // Without a model, only the empty grid is drawn.
        if (model != null) {
            if (chartType == 1) {
                drawDataLine(canvas);
                drawTargetLine(canvas);
            } else if (chartType == 2) {
                drawBars(canvas);
            }
        }
    }

    /**
     * 绘制大框
     */
    private void drawAxes(Canvas canvas) {
        // draw axes grid
        paint.setColor(baseLineColor);

        // draw x axis
        canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);

        // draw rows
        for (float i = gridTop; i > 0; i -= gridStep) {
            // Lines go from gridTop upward every gridStep while still below the top edge: with
            // gridTop 600 and gridStep 100, they fall at 600, 500, ... 100.
            canvas.drawLine(plotLeft, i, plotRight, i, paint);
        }

        // draw column
        for (float i = firstColumnX; i < plotRight; i += columnStep) {
            // Vertical lines pass through each column centre, the same x positions used for points
            // and bars.
            canvas.drawLine(i, plotBottom, i, plotTop, paint);
        }

        // draw labels
        if (model != null) {
            // Labels switch the shared paint to the label colour after the grid lines are drawn.
            paint.setColor(labelColor);

            // draw x labels
            for (float x = firstColumnX, i = 0; x < plotRight; x += columnStep, i++) {
                if (i < dateLabels.size()) {
                    Rect bounds = new Rect();
                    String text = dateLabels.get((int) i);
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    // Each date is centred under its column, with its baseline raised by the
                    // font's bottom metric so descenders stay inside the view.
                    canvas.drawText(dateLabels.get((int) i), x - bounds.width() / 2, viewHeight - paint.getFontMetrics().bottom, paint);
                }
            }

            // draw y labels
            for (float y = gridTop, i = 0; y > 0; y -= gridStep, i++) {
                if (i < valueLabels.size()) {
                    Rect bounds = new Rect();
                    String text = valueLabels.get((int) i);
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    // Value labels end one margin left of the plot and are vertically centred on
                    // their grid line; label 0, the lowest, goes on gridTop.
                    canvas.drawText(valueLabels.get((int) i), plotLeft - bounds.width() - margin, y + bounds.height() / 2, paint);
                }
            }

        }
    }

    private void drawDataLine(Canvas canvas) {
        // The ColorDrawable is used only to re-tint one colour at different alpha values: half for
        // the fill, 200 for the line, opaque for the dots.
        ColorDrawable dataColor = new ColorDrawable(ContextCompat.getColor(getContext(), R.color
                .color_efd_gray_tefd_gray));
        dataColor.setAlpha(128);
        paint.setColor(dataColor.getColor());
        canvas.drawPath(dataFillPath, paint);

        Paint dataPaint = new Paint();
        dataColor.setAlpha(200);
        dataPaint.setColor(dataColor.getColor());
        dataPaint.setStyle(Paint.Style.STROKE);
        // The line is 1 dp wide and the dots have a 2 dp radius, converted to pixels for the
        // current display.
        dataPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        canvas.drawPath(dataLinePath, dataPaint);

        dataColor.setAlpha(255);
        // Dots are drawn for this line's own points, the first half of points.
        for (ChartPoint point : points.subList(0, points.size() / 2)) {
            paint.setColor(dataColor.getColor());
            canvas.drawCircle(point.pointX, point.pointY, TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), paint);
        }

        // Paints a small background-coloured dot over the selected point.
        if (pointSelected && !popupHidden) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_base_bg2));
            canvas.drawCircle(selectedPoint.pointX, selectedPoint.pointY, TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                            .getDisplayMetrics()), paint);
        }
    }


    /**
     * Same steps as drawDataLine with the target colour, dotting the second half of points.
     */
    private void drawTargetLine(Canvas canvas) {
        ColorDrawable targetColor = new ColorDrawable(ContextCompat.getColor(getContext(), R.color
                .color_cea_green_tcea_green));
        targetColor.setAlpha(128);
        paint.setColor(targetColor.getColor());
        canvas.drawPath(targetFillPath, paint);

        Paint targetPaint = new Paint();
        targetColor.setAlpha(200);
        targetPaint.setColor(targetColor.getColor());
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        canvas.drawPath(targetLinePath, targetPaint);

        targetColor.setAlpha(255);
        for (ChartPoint point : points.subList(points.size() / 2, points.size())) {
            paint.setColor(targetColor.getColor());
            canvas.drawCircle(point.pointX, point.pointY, TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), paint);
        }

        if (pointSelected && !popupHidden) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_base_bg2));
            canvas.drawCircle(selectedPoint.pointX, selectedPoint.pointY, TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                            .getDisplayMetrics()), paint);
        }
    }

    private void drawBars(Canvas canvas) {
        // Target bars are drawn first and extra bars last, so each later bar covers the lower part
        // of any earlier one in the same column.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_fff5f5f5_white_ff333333_gray));
        for (RectF rect : targetBars) {
            canvas.drawRect(rect, paint);
        }

        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_feb_orange_tfeb_orange));
        for (RectF rect : dataBars) {
            canvas.drawRect(rect, paint);
        }

        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_fd8_orange_tfd8_orange));
        for (RectF rect : extraBars) {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * 显示气泡
     */
    public void showPopup(ChartPoint point, float radius) {
        // point must be an instance taken from points; any other object has no entry in pointData,
        // and the lookup returns null.
        selectedPoint = point;
        String text = pointData.get(point).value + "";

        Rect bounds = new Rect();
        // Text is measured with the chart paint, whose size is the axis label size, not the
        // bubble's own text size.
        paint.getTextBounds(text, 0, text.length(), bounds);

        int width;
        int height;

        // Width is the text width plus padding but never less than width16; height is the text
        // height plus height7.
        width = bounds.width() + (int) getResources().getDimension(R.dimen.width10);
        width = Math.max(width, (int) getResources().getDimension(R.dimen.width16));
        height = bounds.height() + (int) getResources().getDimension(R.dimen.height7);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

        int location[] = new int[2];
        // The bubble is positioned in the root view, so the chart's offset within the window is
        // added to the point's local coordinates.
        getLocationInWindow(location);

        // The bubble goes above the point when twice its height fits above it, and always does for
        // bars; a line point near the top gets it below, with the arrow pointing up. With a bubble
        // 40 high, a point at y 100 gets it above and one at y 60 below.
        if (point.pointY - height * 2 >= 0 || chartType == 2) {// 折线和柱状
            popupView = new PopupBubbleView(getContext(), 0);
            // Centred horizontally on the point, with the bubble's bottom edge margin2 above it.
            params.leftMargin = (int) point.pointX + location[0] - width / 2;
            params.topMargin = (int) point.pointY + location[1] - height - (int) getResources().getDimension(R.dimen.margin2);
        } else {//折线独有上边
            popupView = new PopupBubbleView(getContext(), 1);
            params.leftMargin = (int) point.pointX + location[0] - width / 2;
            params.topMargin = (int) point.pointY + location[1] + (int) getResources().getDimension(R.dimen.margin2);
        }

        popupView.setText(text);
        popupView.setLayoutParams(params);

        ViewGroup viewGroup = (ViewGroup) getRootView();
        // Added to the root view, which must be a ViewGroup, so the bubble can extend past the
        // chart's bounds.
        viewGroup.addView(popupView);

        selectPoint(point, radius);
    }

    /**
     * 隐藏气泡
     */
    public void hidePopup(ChartPoint point, float radius) {
        // The selection is cleared only if it is the given point; the bubble is removed from the
        // root, but popupView still refers to it.
        if (popupView != null) {
            if (selectedPoint.pointX == point.pointX && selectedPoint.pointY == point.pointY) {
                selectedPoint = new ChartPoint();
            }

            // to make sure only one popup view exists
            ViewGroup viewGroup = (ViewGroup) getRootView();
            viewGroup.removeView(popupView);
        }

        deselectPoint(point, radius);
    }

    /**
     * Invalidates only a square of half-side radius around the point.
     */
    private void selectPoint(ChartPoint point, float radius) {
        popupHidden = false;
        pointSelected = true;
        invalidate((int) (point.pointX - radius), (int) (point.pointY - radius), (int) (point
                .pointX + radius), (int) (point.pointY + radius));
    }

    private void deselectPoint(ChartPoint point, float radius) {
        pointSelected = false;
        invalidate((int) (point.pointX - radius), (int) (point.pointY - radius), (int) (point
                .pointX + radius), (int) (point.pointY + radius));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouched = false;
        // Only a touch-down is handled; other actions fall to the default branch and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (points != null && points.size() > 0) {
                    for (int i = 0; i < points.size(); i++) {
                        ChartPoint point = points.get(i);
                        // A point is a candidate only when the touch x is within touchRadius of
                        // it; points are tried in list order, and the first accepted one wins.
                        if (event.getX() >= point.pointX - touchRadius && event
                                .getX() <= point.pointX + touchRadius) {
                            if (chartType == 1) {
                                // Line charts also need the touch y within touchRadius of the
                                // point.
                                if (event.getY() < point.pointY - touchRadius || event
                                        .getY() > point.pointY + touchRadius) {
                                    // only points of the first line fall through to the next one
                                    if (i <= points.size() / 2 - 1) {
                                        continue;
                                    }
                                    // A target point missed vertically ends the search, and the
                                    // miss handling below hides the bubble.
                                    break;
                                }
                            } else if (chartType == 2 && event.getY() < point.pointY
                                    && i < points.size() - 1) {
                                // For bars, a touch above this bar's top moves on to the next bar
                                // in the column (extra, then data, then target); once x matches,
                                // the last point in the list is taken regardless of y.
                                continue;
                            }

                            // The old bubble is removed before the new one is added, so the root
                            // holds only one.
                            hidePopup(getNowPoint(), touchRadius);
                            showPopup(point, touchRadius);
                            isTouched = true;
                            break;
                        }
                    }

                    // A touch-down that hits no point hides any bubble.
                    if (!isTouched) {
                        hidePopup(getNowPoint(), touchRadius);
                    }
                }
                // Every touch-down is consumed, hit or not, so the view keeps receiving the rest
                // of that gesture.
                isTouched = true;
                break;
            default:
                break;
        }
        return isTouched;
    }

    /**
     * Plain holder for a plotted position in this view's pixels.
     */
    public class ChartPoint {
        float pointX;
        float pointY;
    }

    /**
     * Bubble view holding one value string, drawn as a rounded rectangle plus a triangular arrow
     * toward the selected point.
     */
    class PopupBubbleView extends View {
        private Paint bubblePaint = new Paint();
        private Paint textPaint = new Paint();

        private RectF bubbleRect = new RectF();
        private Path arrowPath = new Path();

        private Context context;
        private int viewWidth, viewHeight;

        private String text;

        private int direction;//0 下，1 上

        public PopupBubbleView(Context context, int direction) {
            super(context);

            this.context = context;
            this.direction = direction;
        }

        public void setText(String text) {
            this.text = text;
        }

        private void setupShape() {
            bubblePaint.setAntiAlias(true);
            bubblePaint.setColor(context.getResources().getColor(R.color.color_298_green_186_green));
            bubblePaint.setStyle(Paint.Style.FILL);// 填充颜色

            textPaint.setAntiAlias(true);
            textPaint.setColor(getResources().getColor(R.color.color_base_bg2));
            textPaint.setStyle(Paint.Style.FILL);// 填充颜色
            textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_popup_window));

            // The arrow's height is height_triangle and its base is twice that, centred on the
            // bubble.
            int height = (int) getResources().getDimension(R.dimen.height_triangle);
            // Direction 0 leaves the arrow strip at the bottom with the tip on the bottom edge;
            // direction 1 leaves it at the top with the tip on the top edge.
            if (direction == 0) {
                bubbleRect.set(0, 0, viewWidth, viewHeight - height);
                arrowPath.moveTo(viewWidth / 2 - height, viewHeight - height);
                arrowPath.lineTo(viewWidth / 2 + height, viewHeight - height);
                arrowPath.lineTo(viewWidth / 2, viewHeight);
                arrowPath.close();
            } else if (direction == 1) {
                bubbleRect.set(0, height, viewWidth, viewHeight);
                arrowPath.moveTo(viewWidth / 2 - height, height);
                arrowPath.lineTo(viewWidth / 2 + height, height);
                arrowPath.lineTo(viewWidth / 2, 0);
                arrowPath.close();
            }

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The shape is rebuilt from the spec sizes on each measure pass, before any draw uses
            // it.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            setupShape();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (direction == 0) {
                canvas.drawRoundRect(bubbleRect, getResources().getDimension(R.dimen
                        .radius_popup_window_corners), getResources().getDimension(R.dimen
                        .radius_popup_window_corners), bubblePaint);
                canvas.drawPath(arrowPath, bubblePaint);
            } else if (direction == 1) {
                canvas.drawRoundRect(bubbleRect, getResources().getDimension(R.dimen
                        .radius_popup_window_corners), getResources().getDimension(R.dimen
                        .radius_popup_window_corners), bubblePaint);
                canvas.drawPath(arrowPath, bubblePaint);
            }

            // ascent is negative, so subtracting a third of it lowers the baseline below the
            // bubble's centre, roughly centring the glyphs vertically.
            float textHeight = textPaint.getFontMetrics().ascent;
            canvas.drawText(text, bubbleRect.centerX() - textPaint.measureText(text) / 2.0f,
                    bubbleRect.centerY() - textHeight / 3.0f, textPaint);

        }
    }
}
