/*
 * Draws a hatched mask over a set of word TextViews and lets the user wipe it away by touch,
 * tracking which words have been uncovered. Words are registered with addScratchView. After each
 * one is laid out, createSegment builds a WordSegment with evenly spaced sample points. onDraw
 * rebuilds an off-screen bitmap sized from sizeView and hatches each covered word in it. Touches,
 * direct or forwarded from touchRangeView through onTouch, erase a stroke from that bitmap with a
 * transparent SRC paint and mark nearby sample points. On release the code recomputes which
 * segments are fully scratched and reports taps on revealed words to the ScratchListener.
 * setScratchable can also play a short timed stroke across the second word and report its progress
 * to the TeachingTickListener.
 */
package com.solvilix.sentence.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.solvilix.sentence.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ScratchView extends View implements View.OnTouchListener {
    private Context context;
    private List<View> views;
    /**
     * One entry per addScratchView call, holding its emphasis flag; onDraw reads it at the same
     * index as views to decide which words get hatched.
     */
    private List<Boolean> flags = new ArrayList<Boolean>();
    private Paint fillPaint;
    private Rect rect;
    /**
     * Last touch position, used as the control point for the next quadTo segment of scratchPath.
     */
    float prevX = 0;
    float prevY = 0;
    float brushRadius = 0;
    /**
     * Already revealed segment hit on ACTION_DOWN; it is cleared when the finger leaves its
     * bounds, and it is reported on release only if still set.
     */
    WordSegment touchedSegment = null;
    private boolean scratchable = false;

    private View touchRangeView;
    private View sizeView = null;
    private ScratchListener listener;

    /**
     * Off-screen mask layer: the hatch is drawn into it, scratch strokes erase from it, and onDraw
     * copies it onto the view canvas at the origin.
     */
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private Paint strokePaint = null;
    private Paint pathPaint = null;
    private Paint circlePaint = null;
    /**
     * Path of the current touch stroke; it is reset on each ACTION_DOWN, so only the current
     * gesture is re-erased on each draw.
     */
    private Path scratchPath = null;

    private int maskColor;

    /**
     * Window positions of this view and of touchRangeView, captured once after the first layout
     * and used by onTouch to translate forwarded coordinates.
     */
    private int windowX;
    private int windowY;
    private int rangeX;
    private int rangeY;

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private ArrayList<WordSegment> segments = new ArrayList<ScratchView.WordSegment>();
    /**
     * needsRebuild is set when a word is added and needsRedraw when scratchability changes; either
     * one makes the next onDraw recreate the bitmap and redraw the hatch.
     */
    private boolean needsRebuild = false;
    private boolean needsRedraw = false;
    private TeachingTickListener tickListener;

    /**
     * State of the demo stroke, which runs from start toward end; after each timer cycle the pen
     * moves right by stepX and up by stepY.
     */
    private float endX;
    private float endY;
    private float penX;
    private float penY;
    private float startX;
    private float startY;
    private float stepX;
    private float stepY;

    /**
     * Short countdown that onFinish restarts, so the demo stroke is drawn as a chain of cycles,
     * each extending the path, until the pen reaches the right or top edge.
     */
    private CountDownTimer animTimer = new CountDownTimer(100, 95) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (canvas == null) {
                logState();
            } else {
                // Redraws the whole linePath up to the pen, with brushRadius caps at the start and
                // at the pen; the transparent SRC paints clear these areas from the mask.
                canvas.drawCircle(startX, startY, brushRadius, circlePaint);
                linePath.lineTo(penX, penY);
                canvas.drawPath(linePath, pathPaint);
                canvas.drawCircle(penX, penY, brushRadius, circlePaint);
                tickListener.onScratchMoved(penX, penY);
                invalidate();
            }
        }

        @Override
        public void onFinish() {
            if (canvas == null) {
                logState();
            } else {
                // The pen moves right and up; Android's y axis points down, so subtracting stepY
                // moves it toward endY = 0.
                penX += stepX;
                penY -= stepY;
                if (penX >= endX || penY <= endY) {
                    animTimer.cancel();
                    canvas.drawCircle(endX, endY, brushRadius, circlePaint);
                    // After the stroke, every sample point of the second segment is marked
                    // scratched, so that segment counts as revealed without the user touching it.
                    if(segments.size() > 1) {
                        WordSegment seg = segments.get(1);
                        seg.scratched = true;
                        for(WordSegment.ScratchPoint point : seg.points) {
                            point.scratched = true;
                        }
                    }

                    tickListener.onScratchFinished();
                    invalidate();
                } else {
                    animTimer.start();
                }

            }
        }

    };
    /**
     * Demo stroke path, created in setScratchable before the timer starts; onTick depends on it
     * being non-null.
     */
    private Path linePath;

    public ScratchView(Context context) {
        super(context);
        this.context = context;

        initPaints();
    }

    private void initPaints() {
        views = new ArrayList<View>();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.color_dfe_green));
        fillPaint.setStyle(Paint.Style.FILL);
        rect = new Rect();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(getResources().getColor(R.color.color_298_green));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setColor(getResources().getColor(android.R.color.transparent));
        pathPaint.setStyle(Paint.Style.STROKE);
        // SRC with a transparent color replaces mask pixels with transparency instead of blending
        // over them, which is what erases the hatch.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        pathPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.width10));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(android.R.color.transparent));
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        scratchPath = new Path();
        brushRadius = context.getResources().getDimension(R.dimen.width5);
        // Runs once after the first layout to record window positions; because the listener
        // removes itself, later moves of either view are not reflected in onTouch.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = new int[2];
                int[] rangeLocation = new int[2];
                getLocationInWindow(location);
                windowX = location[0];
                windowY = location[1];
                if (touchRangeView != null) {
                    touchRangeView.getLocationInWindow(rangeLocation);
                    rangeX = rangeLocation[0];
                    rangeY = rangeLocation[1];
                }

            }
        });
    }

    // fills the area and covers it with diagonal hatch lines
    private void drawHatch(float x, float y, float width, float height) {
        rect.set((int) x, (int) y, (int) (x + width), (int) (y + height));
        canvas.drawRect(rect, fillPaint);

        float lowerX = x + width;
        float lowerY = y + height;
        float pointStepSize = context.getResources().getDimension(R.dimen.width1);
        float lineEndY = y;
        float walkX = x;
        float walkY = y;
        float lineStartX = x;
        // Each pass moves the line's start one step down the left edge and then along the bottom,
        // and its end one step along the top edge and then down the right edge, so every line runs
        // at 45 degrees. Example with x = y = 0, width 10, height 4 and step 2: the lines are
        // (0,2)-(2,0), then (0,4)-(4,0), then (2,4)-(6,0) once the start has passed the bottom.
        while (lineStartX <= x + width - pointStepSize && lineEndY <= y + height - pointStepSize) {

            walkY += pointStepSize;
            float lineStartY;
            if (walkY > lowerY) {
                lineStartX = walkY - lowerY + x;
                lineStartY = lowerY;
            } else {
                lineStartY = walkY;
            }

            walkX += pointStepSize;
            float lineEndX;
            if (walkX > lowerX) {
                lineEndY = walkX - lowerX + y;
                lineEndX = lowerX;
            } else {
                lineEndX = walkX;
            }

            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, strokePaint);
        }

    }

    /**
     * Registers a word view, which must be a TextView; its segment is built only after the view's
     * next layout pass, so it may not exist right after this call.
     */
    public void addScratchView(View view, boolean emphasis) {
        final TextView textView = (TextView) view;
        if (view != null) {
            views.add(view);
            needsRebuild = true;

            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    createSegment(textView, emphasis);

                }
            });
        }
        flags.add(emphasis);
    }

    private void createSegment(final TextView textView, boolean emphasis) {
        // Bounds are widened by 5 px on each side and use the TextView's position within its
        // parent.
        RectF rectf = new RectF(textView.getLeft() - 5, textView.getTop() - 5, textView.getRight()
                + 5, textView.getBottom() + 5);
        String text = "" + textView.getText();
        WordSegment seg = new WordSegment(rectf, text);
        // When only emphasis words are hidden, the other words start fully scratched, so they pass
        // the all-scratched check and can be tapped at once.
        if (!emphasis && onlyHideEmphasisWord) {
            seg.scratched = true;
            for (WordSegment.ScratchPoint point : seg.points) {
                point.scratched = true;
            }
        }
        segments.add(seg);
    }

    /**
     * Clears words, segments, flags and the current stroke, stops the demo timer, and switches the
     * mask to the inactive color, which takes effect at the next bitmap rebuild.
     */
    public void reset() {
        views.clear();
        segments.clear();
        animTimer.cancel();
        scratchPath.reset();
        scratchable = false;
        needsRedraw = false;
        needsRebuild = false;

        maskColor = getResources().getColor(R.color.color_dfe_green_invalid);
        fillPaint.setColor(maskColor);
        flags.clear();
        emphasisTouched = false;
    }

    public void setScratchable(boolean scratchable, boolean playAnim) {
        // Only an actual change schedules a bitmap rebuild; passing the same value again just
        // repeats the listener and animation setup.
        if (this.scratchable != scratchable) {
            this.scratchable = scratchable;
            needsRedraw = true;
        }

        if (scratchable) {
            if (touchRangeView != null) {
                // Touches on touchRangeView are forwarded through onTouch only while this view is
                // scratchable.
                touchRangeView.setOnTouchListener(this);
            }
            maskColor = getResources().getColor(R.color.color_dfe_green);

            if (playAnim && views.size() >= 2) {
                TextView onStepWord = (TextView) views.get(1);
                if (onStepWord != null) {
                    linePath = new Path();

                    // The stroke starts at the bottom-left of the second word, in this view's x
                    // coordinates. stepX and stepY use integer division, so a 125 x 48 px word
                    // gives steps of 12 and 4.
                    startX = onStepWord.getX() - getX();
                    startY = onStepWord.getHeight();

                    endX = startX + onStepWord.getWidth();
                    endY = 0;

                    stepX = onStepWord.getWidth() / 10;
                    stepY = onStepWord.getHeight() / 10;

                    penX = startX;
                    penY = startY;
                    linePath.moveTo(penX, penY);
                    // tickListener must be set before this point, since each tick and the finish
                    // call both use it.
                    animTimer.start();
                }
            }

        } else {

            if (touchRangeView != null) {
                touchRangeView.setOnTouchListener(null);
            }
            maskColor = getResources().getColor(R.color.color_dfe_green);
        }

        invalidate();
    }

    public void setOnTeachingTickListener(TeachingTickListener listener) {
        this.tickListener = listener;
    }

    public boolean getScratchable() {
        return this.scratchable;
    }

    public void setTouchRangeByView(View touchView) {
        this.touchRangeView = touchView;
    }

    public void setScratchSizeByView(View sizeView) {
        this.sizeView = sizeView;
    }

    /**
     * Returns the window coordinates recorded after the first layout, or zeros before then.
     */
    public int[] getLocation() {
        return new int[]{windowX, windowY};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A rebuild recreates the bitmap at sizeView's size, so sizeView must be set and laid out
        // before the first rebuild.
        if (this.needsRebuild || this.needsRedraw) {
            this.needsRedraw = false;
            fillPaint.setColor(maskColor);
            bitmapWidth = sizeView.getWidth();
            bitmapHeight = sizeView.getHeight();
            this.bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);

            this.needsRebuild = false;
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                // A word is hatched when it has no recorded flag, when it is an emphasis word, or
                // when not only emphasis words are hidden.
                if(flags.isEmpty() || i >= flags.size() || flags.get(i) || !onlyHideEmphasisWord) {
                    drawHatch(view.getX() - getX(),
                            view.getY() - getY(), view.getWidth(), view.getHeight());
                }
            }
        }

        // The current stroke is erased again on every draw, so a stroke that grows with touch
        // moves shows without a rebuild.
        if (pathPaint != null && this.canvas != null && scratchPath != null && scratchable) {
            this.canvas.drawPath(scratchPath, pathPaint);
        }
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, new Paint());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (scratchable) {
            int action = event.getAction();
            float currX = event.getX();
            float currY = event.getY();
            if (isInView(currX, currY) && listener.canScratch()) {

            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A hit on an already scratched segment is remembered as a possible tap
                        // and skips scratchAt; a hit on an unscratched one only sets
                        // emphasisTouched.
                        for (WordSegment seg : this.segments) {
                            RectF bound = seg.bounds;
                            System.out.println("currX--->"  +  currX + "  "+ currY);
                            System.out.println("bound--->" + bound.centerX());
                            if (isInRect(currX, currY, bound)) {
                                if (seg.scratched) {
                                    touchedSegment = seg;
                                    handled = true;
                                    break;
                                } else {
                                    emphasisTouched = true;
                                }
                            }
                        }
                        if (!handled) {
                            scratchAt(currX, currY);
                        }
                        // Erases a brush-sized dot, so a tap without movement still clears the
                        // mask.
                        if (this.circlePaint != null && this.canvas != null) {
                            this.canvas.drawCircle(currX, currY, this.brushRadius, this.circlePaint);
                        }
                        if (this.scratchPath != null) {
                            this.scratchPath.reset();
                            this.scratchPath.moveTo(currX, currY);
                        }
                        prevX = currX;
                        prevY = currY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchedSegment != null) {
                            if (!isInRect(currX, currY, touchedSegment.bounds)) {
                                touchedSegment = null;
                            }
                        }
                        scratchAt(currX, currY);
                        if (this.scratchPath != null) {
                            // prevX and prevY act as the quadratic control point, which smooths
                            // the stroke toward the new position.
                            this.scratchPath.quadTo(prevX, prevY, currX, currY);
                        }
                        prevX = currX;
                        prevY = currY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (touchedSegment != null) {
                            // A tap is reported only if the press began on a revealed segment and
                            // the finger stayed inside its bounds and lifted there.
                            if (touchedSegment.scratched && isInRect(currX, currY, touchedSegment.bounds)) {
                                listener.onWordScratched(touchedSegment.text);
                                touchedSegment = null;
                            }
                        }
                        // Scratched state is recomputed from the points on every release; a
                        // segment with no points, such as blank text, counts as scratched.
                        for (WordSegment seg : this.segments) {
                            boolean allScratched = true;
                            for (WordSegment.ScratchPoint p : seg.points) {
                                if (!p.scratched) {
                                    allScratched = false;
                                    break;
                                }
                            }
                            seg.scratched = allScratched;
                        }
                        if (this.circlePaint != null && this.canvas != null) {
                            this.canvas.drawCircle(currX, currY, this.brushRadius, this.circlePaint);
                        }
                        emphasisTouched = false;
                        break;
                }
                invalidate();
                // Any event that reaches the switch is consumed.
                handled = true;
            }
        } else {
            emphasisTouched = false;
        }
        return handled;
    }

    private boolean isInView(float x, float y) {
        return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
    }

    /**
     * Marks at most one sample point per call: the first one within brushRadius, in segment order.
     * Distances are compared squared, which avoids a square root; with radius 10, a point 6 px
     * right and 7 px down gives 85 < 100 and is marked.
     */
    private void scratchAt(float x, float y) {
        somethingScratched:
        for (WordSegment seg : this.segments) {
            for (WordSegment.ScratchPoint p : seg.points) {
                double dist = Math.pow(p.pointX - x, 2) + Math.pow(p.pointY - y, 2);
                if (dist < Math.pow(this.brushRadius, 2)) {
                    p.scratched = true;
                    break somethingScratched;
                }
            }
        }
    }

    private boolean isInRect(float currX, float currY, RectF rect) {
        // Comparisons are strict, so a touch exactly on an edge counts as outside.
        return rect != null && currX > rect.left && currX < rect.right
                && currY > rect.top && currY < rect.bottom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Translates from touchRangeView's local coordinates into this view's: a touch at x 100 in
        // a range view at window x 0, with this view at window x 40, becomes x 60. Always returns
        // true, so touchRangeView consumes the gesture.
        event.setLocation(event.getX() + rangeX - windowX, event.getY()
                + rangeY - windowY);
        onTouchEvent(event);
        return true;
    }

    public void setScratchViewListener(ScratchListener listener) {
        this.listener = listener;
    }

    /**
     * Per-word scratch state: bounds, text, and sample points whose scratched flags decide when
     * the word counts as revealed.
     */
    class WordSegment {
        RectF bounds;
        String text;
        boolean scratched = false;
        ScratchPoint[] points;

        class ScratchPoint {
            float pointX;
            float pointY;
            boolean scratched = false;
        }

        public WordSegment(RectF rect, String text) {
            super();
            bounds = rect;
            this.text = text;
            initPoints();
        }

        private void initPoints() {
            int pointNum = 0;
            if (StringUtils.isNotBlank(text)) {
                // One point per three characters, rounded up, so the 7-character "scratch" gets 3
                // points.
                pointNum = (int) Math.ceil(text.length() / 3.0f);
            }

            if (bounds != null) {
                float width = bounds.right - bounds.left;
                float height = bounds.bottom - bounds.top;
                points = new ScratchPoint[pointNum];
                for (int i = 1; i <= pointNum; i++) {
                    points[i - 1] = new ScratchPoint();
                    // Points are spaced evenly on the horizontal center line, with equal gaps at
                    // both ends: with 3 points and width 80, they sit at left + 20, 40 and 60.
                    points[i - 1].pointX = width / (pointNum + 1) * i + bounds.left;
                    points[i - 1].pointY = height / 2 + bounds.top;
                }
            }
        }
    }

    /**
     * onWordScratched receives a revealed word's text when it is tapped; canScratch is consulted
     * for touches that fall inside this view while it is scratchable.
     */
    public interface ScratchListener {

        void onWordScratched(String string);

        boolean canScratch();
    }

    /**
     * Receives the demo stroke's progress: the pen position on each tick, then one call when the
     * stroke ends.
     */
    public interface TeachingTickListener {

        void onScratchMoved(float x, float y);

        void onScratchFinished();
    }

    private void logState() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            if (context == null) {
                map.put("context_is_null", "true");
            }
            if (canvas == null) {
                map.put("canvas_temp_is_null", "true");
            }
            map.put("width_and_height", this.getWidth() + "_" + this.getHeight());
        } catch (Exception e) {
        }
    }

    /**
     * When true, only words added with emphasis are hatched and the rest start revealed; it must
     * be set before words are laid out to affect their segments.
     */
    private boolean onlyHideEmphasisWord = false;

    public void setOnlyHideEmphasisWord(boolean onlyHideEmphasisWord) {
        this.onlyHideEmphasisWord = onlyHideEmphasisWord;
    }

    private boolean emphasisTouched = false;

    /**
     * True while a gesture that began on an unscratched word is in progress; it is cleared on
     * release, on reset, and on touches while not scratchable.
     */
    public boolean isEmphasisTouched() {
        return emphasisTouched;
    }
}
