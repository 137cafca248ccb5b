/*
 * Lets the user drag its content view up or down and, on release, either slides it off past one
 * edge or springs it back. Every touch passes through dispatchTouchEvent, where
 * onInterceptTouchEvent and handleMove decide whether the gesture stays with the content or
 * becomes a drag. They decide from the touch slop and from edge flags fed by a scrollable child. A
 * drag that is taken over is damped in applyDrag and applied through SlideAnimator, and
 * handleRelease then chooses an exit or a rebound from the slide mode and the threshold.
 * currentDirection remembers which edge the content left by, and a newly set target enters from
 * the opposite edge.
 */
package com.solvilix.ui.cview.slidelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.solvilix.ui.cview.R;
import com.solvilix.ui.cview.slidelayout.helper.ScrollableFinder;
import com.solvilix.ui.cview.slidelayout.helper.SlideAnimator;

public class SlideLayout extends FrameLayout {


    /**
     * Which edges a released drag may exit by. Top allows only upward exits, Bottom only downward
     * ones, Both allows either, and None always springs back.
     */
    public enum SlideMode {
        Top, Bottom, Both, None
    }
    /**
     * 这个方向是内容View的方向。DirectionTop表示内容View已经在顶部。
     */
    public enum SlideDirection {
        /**
         * DirectionTop and DirectionBottom are set when an exit animation ends, and slideToTop and
         * slideToBottom can also swap them at once. A rebound or a detach sets DirectionNone.
         */
        DirectionTop, DirectionBottom, DirectionNone
    }
    public interface SlideCallback {

        /**
         * 当View被拖动到偏移量时回调
         */
        void onSlideOffset(View targetView, float offset);
        /**
         * 当手指按下时回调
         */
        void onPointerChanged(View targetView, int pointer);
        /**
         * 滑动回调
         *
         * @param targetView    目标内容
         * @param slideState    滑动状态
         * @param fromTouch     是否由拖动触发
         */
        void onSlideChanged(View targetView, SlideLayout.SlideDirection slideState, boolean fromTouch);

        /**
         * Sent whenever the scrollable child reports leaving an edge, before the edge flags are
         * cleared.
         */
        void onSlideEnd();

        /**
         * Sent when a new target's entry animation ends, with the direction the previous content
         * exited by.
         */
        void onSlideSettled(View targetView, SlideDirection slideState);

    }

    /**
     * 默认滑动状态
     */
    public static final SlideDirection DEFAULT_DIRECTION = SlideDirection.DirectionNone;

    /**
     * 默认滑动模式
     */
    public static final SlideMode DEFAULT_MODE = SlideMode.Both;

    /**
     * 滑动回调
     */
    private SlideCallback slidingCallback;

    /**
     * 滑动状态 top bottom  none
     */
    private SlideDirection currentDirection = DEFAULT_DIRECTION;

    /**
     * 滑动模式  default both.
     */
    private SlideMode slideMode = DEFAULT_MODE;
    /**
     * 指针模式
     */
    private int pointerMode = 1;

    /**
     * 按下内容的偏移量
     */
    private float dragStartY;
    /**
     * 按下的偏移量
     */
    private float dragOffset;
    /**
     * 最后触摸的偏移量
     */
    private float lastTouchY;
    /**
     * 按下的id 用于多指移动
     */
    private int activePointerId = -1;
    /**
     * whether the touch event is intercepted by this layout.
     */
    private boolean intercepted;
    /**
     * restore target view duration
     */
    private int reboundDuration = 100;
    /**
     * exit target view duration
     */
    private int exitDuration = 250;
    /**
     * enter target view duration
     */
    private int enterDuration = 250;
    /**
     * has Scrollable subView ?
     */
    private boolean childScrollable = true;
    /**
     * is top by Scrollable subView
     */
    private boolean topEdgeReached;
    /**
     * is bottom by Scrollable subView
     */
    private boolean bottomEdgeReached;
    /**
     * 滑动阈值
     */
    private float slideThreshold = 0.2f;
    /**
     * 滑动阻尼
     */
    private float dampFraction = 0.5f;
    /**
     * 最小滑动距离
     */
    private float touchSlop;

    /**
     * 事件输送target
     */
    private View targetView;
    /**
     * Added at index 0, so it stays beneath the target. It never receives touches, because
     * dispatchTouchEvent forwards events only to targetView.
     */
    private View backgroundView;
    /**
     * Chosen by ScrollableFinder or by setCanScrolledView. The check posted by attachLayoutWatcher
     * turns childScrollable off while this is null or cannot scroll.
     */
    private View scrollableView;

    /**
     * Stored here rather than through View's own listener, and consulted first in onTouchEvent. If
     * it returns true, that event is not used for dragging.
     */
    private View.OnTouchListener touchListener;


    public SlideLayout(@NonNull Context context) {
        this(context, null);
    }


    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only attributes present in the set are visited, so absent ones keep the field defaults.
        // A bg_view reference inflates the background right away.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cview_SlideLayout, defStyleAttr, 0);
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.cview_SlideLayout_cview_slide_threshold) {
                slideThreshold = typedArray.getFloat(index, 0.2f);
            } else if (index == R.styleable.cview_SlideLayout_cview_slide_damp) {
                dampFraction = typedArray.getFloat(index, 0.5f);
            } else if (index == R.styleable.cview_SlideLayout_cview_slide_bg_view) {
                int resourceId = typedArray.getResourceId(index, 0);
                setBackgroundView(resourceId);
            } else if (index == R.styleable.cview_SlideLayout_cview_slide_reset_animation_duration) {
                reboundDuration = typedArray.getInteger(index, 100);
            } else if (index == R.styleable.cview_SlideLayout_cview_slide_enter_animation_duration) {
                enterDuration = typedArray.getInteger(index, 250);
            } else if (index == R.styleable.cview_SlideLayout_cview_slide_exit_animation_duration) {
                exitDuration = typedArray.getInteger(index, 250);
            } else if (index == R.styleable.cview_SlideLayout_cview_slide_mode) {
                // Values 0 to 3 map to Top, Bottom, Both and None. Any other value leaves the
                // current mode unchanged.
                int slideMode = typedArray.getInt(index, 2);
                if (slideMode == 0) {
                    this.slideMode = SlideMode.Top;
                } else if (slideMode == 1) {
                    this.slideMode = SlideMode.Bottom;
                } else if (slideMode == 2) {
                    this.slideMode = SlideMode.Both;
                } else if (slideMode == 3) {
                    this.slideMode = SlideMode.None;
                }
            }
        }
        typedArray.recycle();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The minimum travel before handleMove treats a move as a drag, and before handleRelease
        // counts an offset as a slide.
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The target is picked lazily at layout time, once children exist. An empty layout keeps
        // it null, and dispatchTouchEvent then refuses all touches.
        if (getChildCount() == 0) {
            return;
        }
        ensureTargetView();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (targetView == null) {
            return false;
        }
        // FrameLayout's own dispatch is replaced. Every event, not only those before interception,
        // goes through onInterceptTouchEvent, so a drag can be taken over or handed back in the
        // middle of a gesture. Events that are not intercepted reach the target unchanged.
        boolean interceptTouch = onInterceptTouchEvent(ev);
        // 在up 或者 拦截回传的touch
        if (interceptTouch) {
            return onTouchEvent(ev);
        } else {
            return targetView.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTargetView();
        switch (MotionEventCompat.getActionMasked(ev)) {
            // A down falls through to the move case. Since y then equals the new lastTouchY,
            // handleMove changes nothing, so the down always reaches the target.
            case MotionEvent.ACTION_DOWN: {
                handleDown(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                handleMove(ev);
                break;
            }
            // A pointer lifting during an intercepted drag returns true but lands in
            // onTouchEvent's default case. Only the final up or a cancel ends the drag.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // When no drag was taken over, the end event is not intercepted, so
                // dispatchTouchEvent hands it to the target once.
                if (!intercepted) {
                    // 回传ACTION_UP事件给target
                    return false;
                }
                break;
            }
            default:
                break;
        }
        // Moves and other events report what handleMove has decided so far. Once this is true,
        // later events go to onTouchEvent.
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = touchListener != null && touchListener.onTouch(this, event);

        if (result) {
            return true;
        }
        // getAction is not masked here, so pointer-down and pointer-up events fall to the default
        // case. Extra fingers are picked up by applyDrag on the next move instead.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                applyDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease();
                break;
            default:
                break;
        }
        return true;
    }

    private void handleDown(MotionEvent ev) {
        // A down event holds a single pointer, so index 0 is the finger that started the gesture.
        // Every down also clears intercepted.
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        intercepted = false;
        float y = getPointerY(ev, activePointerId);
        if (y != -1) {
            lastTouchY = y;
        }
    }

    private void handleMove(MotionEvent ev) {
        // -1 means that no pointer is tracked yet or that the tracked one is missing from this
        // event. The move is then ignored.
        if (activePointerId == -1) {
            return;
        }
        final float y = getPointerY(ev, activePointerId);
        if (y == -1) {
            return;
        }

        // The finger is moving up. Until interception begins, lastTouchY stays at the down
        // position, so deltaY is the total travel. With a slop of 8 and a down at y=500, a move to
        // 495 does nothing; a move to 490 gives deltaY=10, dragStartY=500 and dragOffset=490.
        if (y < lastTouchY) {
            // A scrollable child resting at its top can still scroll toward its end, so an upward
            // move is left to it and the top flag is dropped. After interception, lastTouchY stays
            // where interception began, so moving back past that point in this way also hands the
            // gesture back to the child.
            if (childScrollable && topEdgeReached) {
                intercepted = false;
                topEdgeReached = false;
                return;
            }
            final float deltaY = lastTouchY - y;
            if (deltaY > touchSlop && !intercepted) {
                dragStartY = lastTouchY;
                dragOffset = dragStartY - deltaY;
                // The drag is taken only when there is no scrollable child or the child has
                // reached its bottom. Otherwise the move stays with the child, and this check runs
                // again on the next move.
                if (childScrollable && !bottomEdgeReached) {
                    intercepted = false;
                } else {
                    intercepted = true;
                    // lastTouchY moves to the interception point, and dragOffset already equals
                    // this y. applyDrag therefore counts travel from here, and the slop distance
                    // is not added to the translation.
                    lastTouchY = y;
                }
            }
        } else if (y > lastTouchY) {
            // Mirror case for a downward move. A child resting at its bottom keeps the gesture,
            // and the drag is taken only when there is no scrollable child or the child is at its
            // top.
            if (childScrollable && bottomEdgeReached) {
                intercepted = false;
                bottomEdgeReached = false;
                return;
            }
            final float deltaY = y - lastTouchY;
            if (deltaY > touchSlop && !intercepted) {
                dragStartY = lastTouchY;
                dragOffset = dragStartY + deltaY;
                if (childScrollable && !topEdgeReached) {
                    intercepted = false;
                } else {
                    intercepted = true;
                    lastTouchY = y;
                }
            }
        }
    }

    /**
     * apply drag to  targetView.
     */
    private void applyDrag(MotionEvent event) {
        float offset;
        if (pointerMode == 1) {
            // The pointer at the highest index drives the drag. When it differs from the tracked
            // one, because a finger was added or lifted, tracking restarts at its y, so this event
            // adds no movement.
            final int id = MotionEventCompat.getPointerId(event, event.getPointerCount() - 1);
            if (activePointerId != id) {
                activePointerId = id;
                lastTouchY = getPointerY(event, activePointerId);
                dragStartY = lastTouchY;
                dragOffset = dragStartY;
                if (slidingCallback != null) {
                    slidingCallback.onPointerChanged(targetView, id);
                }
            }
            // dragOffset holds the y of the previous drag event or of the interception point, so
            // deltaY is the step since then.
            final float deltaY = getPointerY(event, activePointerId) - dragOffset;
            // The step is damped by dampFraction and by how far the content already is from rest.
            // With a height of 1000, a translation of 200 and a 10 px step, the factor is 1 -
            // 210/1000 = 0.79, and the new offset is 200 + 10 × 0.5 × 0.79 = 203.95. Resistance
            // grows toward the full height.
            float tempHeight = 1 - Math.abs(SlideAnimator.getInstance().getTranslation(targetView) + deltaY) / targetView.getMeasuredHeight();
            offset = (SlideAnimator.getInstance().getTranslation(targetView) + deltaY * dampFraction * tempHeight);
            dragOffset = getPointerY(event, activePointerId);
        } else {
            float tempHeight = 1 - Math.abs(0 + SlideAnimator.getInstance().getTranslation(targetView)) / targetView.getMeasuredHeight();
            offset = (event.getY() - dragStartY) * dampFraction * tempHeight;
        }
        applyTranslation(offset);
    }
    /**
     * 手指抬起时，处理逻辑
     */
    private void handleRelease() {
        // The current translation decides the outcome. With a layout height of 1000 and a
        // threshold of 0.2, more than 200 px exits and anything less springs back.
        boolean slideToEdge = Math.abs(getSlideDistance()) > getMeasuredHeight() * slideThreshold;
        // slideForTop means the content moved down and slideForBottom that it moved up, each by
        // more than the touch slop.
        boolean slideForTop = getSlideDistance() > 0f && Math.abs(getSlideDistance()) > touchSlop;
        boolean slideForBottom = getSlideDistance() < 0f && Math.abs(getSlideDistance()) > touchSlop;
        // 拖动中有移动超过阈值, 且向下移动了
        if (slideMode == SlideMode.Both && slideToEdge && slideForTop) {
            animateToBottom();
            // 拖动中有移动超过阈值, 且向上移动了
        } else if (slideMode == SlideMode.Both && slideToEdge && slideForBottom) {
            animateToTop();
            // 拖动中有移动超过阈值,且执行向下拖动时
        } else if (slideMode == SlideMode.Bottom && slideToEdge && slideForTop) {
            animateToBottom();
            // 拖动中有移动超过阈值,且向上拖动时
        } else if (slideMode == SlideMode.Top && slideToEdge && slideForBottom) {
            animateToTop();
        } else {
            // Reached for shorter drags, in None mode, and for a direction the mode does not
            // allow.
            animateReset();
        }
    }

    private void animateToBottom() {
        // The content exits downward by the layout height. currentDirection and the callback
        // change only when the animation ends, and the change is reported as touch-driven.
        SlideAnimator.getInstance().animateTo(targetView, getMeasuredHeight(), exitDuration, new SlideAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                currentDirection = SlideDirection.DirectionBottom;
                if (slidingCallback != null) {
                    slidingCallback.onSlideChanged(targetView, currentDirection, true);
                }
            }
        });
    }

    private void animateToTop() {
        // Upward counterpart of animateToBottom: the content moves to minus the layout height.
        SlideAnimator.getInstance().animateTo(targetView, -getMeasuredHeight(), exitDuration, new SlideAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                currentDirection = SlideDirection.DirectionTop;
                if (slidingCallback != null) {
                    slidingCallback.onSlideChanged(targetView, currentDirection, true);
                }
            }
        });
    }

    /**
     * 基于滑动偏移量的View移动
     */
    private void applyTranslation(float dragedDistance) {
        if (slidingCallback != null) {
            // The callback is given the target view as its first argument.
            slidingCallback.onSlideOffset(targetView, dragedDistance);
        }
        // The callback sees each new offset before it is applied to the view.
        SlideAnimator.getInstance().setTranslation(targetView, dragedDistance);
    }


    /**
     * 拖动target回到原位置
     */
    private void animateReset() {
        SlideAnimator.getInstance().resetTranslation(targetView, reboundDuration);
        // The direction becomes DirectionNone at once, without waiting for the rebound to finish.
        currentDirection = SlideDirection.DirectionNone;
    }

    /**
     * 手动设置SlideState为DirectionTop
     */
    public void slideToTop() {
        // Content resting at the bottom is relabelled as top at once, even when the animator is
        // busy and the call then returns without moving anything. onSlideChanged reports these
        // manual slides with fromTouch set to false.
        if (currentDirection == SlideDirection.DirectionBottom) {
            currentDirection = SlideDirection.DirectionTop;
        }
        if (!SlideAnimator.getInstance().isIdle()) {
            return;
        }
        SlideAnimator.getInstance().animateTo(targetView, -getMeasuredHeight(), exitDuration, new SlideAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                currentDirection = SlideDirection.DirectionTop;
                if (slidingCallback != null) {
                    slidingCallback.onSlideChanged(targetView, currentDirection, false);
                }
            }
        });
    }
    /**
     * 手动设置SlideState为DirectionBottom
     */
    public void slideToBottom() {
        // Same rules as slideToTop, mirrored: top becomes bottom at once, and the exit goes
        // downward.
        if (currentDirection == SlideDirection.DirectionTop) {
            currentDirection = SlideDirection.DirectionBottom;
        }
        if (!SlideAnimator.getInstance().isIdle()) {
            return;
        }
        SlideAnimator.getInstance().animateTo(targetView, getMeasuredHeight(), exitDuration, new SlideAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                currentDirection = SlideDirection.DirectionBottom;
                if (slidingCallback != null) {
                    slidingCallback.onSlideChanged(targetView, currentDirection, false);
                }
            }
        });
    }

    private void ensureTargetView() {
        if (targetView == null) {
            // The last child is the topmost, and a background set through setBackgroundView sits
            // at index 0. The background is therefore never picked while another child exists.
            targetView = getChildAt(getChildCount() - 1);
            if (targetView != null) {
                // A remembered direction makes this target slide in from the opposite edge. After
                // a detach the direction is None, so no entry animation plays.
                restoreTargetPosition();
                attachScrollWatcher(targetView);
                attachLayoutWatcher(targetView);
            }
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        touchListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also drops the target, background, scrollable view and callback. After reattaching, the
        // target is picked again and the callback must be set again. Slide mode, durations,
        // threshold and damping keep their values.
        super.onDetachedFromWindow();
        if (targetView != null) {
            targetView.clearAnimation();
        }
        currentDirection = SlideDirection.DirectionNone;
        pointerMode = 1;
        scrollableView = null;
        targetView = null;
        backgroundView = null;
        slidingCallback = null;
    }

    public void setBackgroundView(View backgroundView) {
        // Replaces any earlier background. Index 0 keeps it behind every other child, including
        // children added later.
        if (this.backgroundView != null) {
            removeView(this.backgroundView);
        }
        this.backgroundView = backgroundView;
        addView(backgroundView, 0);
    }


    public void setTargetView(View targetView) {
        // The new view is appended last, so it draws above the background, and it is also the view
        // ensureTargetView would pick. The remembered direction decides whether it slides in.
        if (this.targetView != null) {
            removeView(this.targetView);
        }
        this.targetView = targetView;
        addView(targetView);
        restoreTargetPosition();
        attachScrollWatcher(targetView);
        attachLayoutWatcher(targetView);
    }

    private void attachScrollWatcher(View targetView) {
        // Only a ViewGroup is searched. For a plain view, scrollableView keeps its previous value.
        if (targetView instanceof ViewGroup) {
            scrollableView = ScrollableFinder.attachEdgeListener(ViewGroup.class.cast(targetView), new ScrollableFinder.EdgeListener() {
                @Override
                public void onTopReached() {
                    topEdgeReached = true;
                }

                @Override
                public void onBottomReached() {
                    bottomEdgeReached = true;
                }

                @Override
                public void onEdgeLeft(boolean isCardScrollerView, int direction) {
                    // Leaving an edge first notifies onSlideEnd. isCardScrollerView clears both
                    // flags; otherwise direction 257 clears only the top flag, 256 only the bottom
                    // flag, and any other value neither.
                    if (slidingCallback != null) {
                        slidingCallback.onSlideEnd();
                    }
                    if (isCardScrollerView) {
                        topEdgeReached = false;
                        bottomEdgeReached = false;
                    } else {
                        if (direction == 257) {
                            topEdgeReached = false;
                        } else if (direction == 256) {
                            bottomEdgeReached = false;
                        }
                    }
                }
            });
            if (scrollableView == null) {
            }

        }
    }

    /**
     * 恢复targetView 动画位置
     */
    private void restoreTargetPosition() {
        // Only a target set after a slide-out animates in, and DirectionNone leaves it in place.
        // With no measured height yet, the animation runs from 0 to 0.
        if (currentDirection == SlideDirection.DirectionTop) {
            // enter from bottom
            SlideAnimator.getInstance().animateFromTo(targetView, getMeasuredHeight(), 0f, enterDuration, new SlideAnimator.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (slidingCallback != null) {
                        slidingCallback.onSlideSettled(targetView, currentDirection);
                    }

                }
            });
        } else if (currentDirection == SlideDirection.DirectionBottom) {
            // enter from top
            SlideAnimator.getInstance().animateFromTo(targetView, -getMeasuredHeight(), 0f, enterDuration, new SlideAnimator.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (slidingCallback != null) {
                        slidingCallback.onSlideSettled(targetView, currentDirection);
                    }
                }
            });
        }
    }

    private void attachLayoutWatcher(final View contentView) {
        if (contentView instanceof ViewGroup) {
            // Posted, so the scrollability check runs later from the view's message queue rather
            // than during this call. A scrollable child is assumed to start at its top.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollableView == null || ScrollableFinder.cannotScroll((ViewGroup) scrollableView)) {
                        childScrollable = false;
                    } else {
                        // Setting topEdgeReached here lets a downward drag be intercepted straight
                        // away.
                        childScrollable = true;
                        topEdgeReached = true;
                        bottomEdgeReached = false;
                    }
                }
            });
            // Each global layout clears the top flag. After any relayout, a downward move goes to
            // the child until the edge listener reports the top again.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (topEdgeReached) {
                        topEdgeReached = false;
                    }
                }
            });
        }
    }

    /**
     * -1 signals that the pointer id is not in this event. handleDown and handleMove skip such
     * readings.
     */
    private float getPointerY(MotionEvent event, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, pointerIndex);
    }

    /**
     * The slide distance is the target's translation as reported by SlideAnimator. Positive values
     * mean the content moved down.
     */
    private float getSlideDistance() {
        return SlideAnimator.getInstance().getTranslation(targetView);
    }


    public void setOnSlidingTouchListener(SlideCallback slidingCallback) {
        this.slidingCallback = slidingCallback;
    }

    /**
     * A fraction of the layout height that handleRelease compares against. A drag must go beyond
     * it to exit.
     */
    public void setSlideThreshold(float slideThreshold) {
        this.slideThreshold = slideThreshold;
    }

    /**
     * 0 is ignored. Any other id is inflated without a parent and added as the background.
     */
    public void setBackgroundView(int backgroundView) {
        if (backgroundView != 0) {
            setBackgroundView(inflate(getContext(), backgroundView, null));
        }
    }

    /**
     * Read only on release, so a change during a drag applies to that drag's outcome.
     */
    public void setSlideMode(SlideMode slideMode) {
        this.slideMode = slideMode;
    }


    public void setSlideReboundAnimatorDuration(int reboundDuration) {
        this.reboundDuration = reboundDuration;
    }

    /**
     * Used by exits after touch and by slideToTop and slideToBottom.
     */
    public void setSlideExitAnimatorDuration(int exitDuration) {
        this.exitDuration = exitDuration;
    }

    /**
     * Used when a new target slides in after an exit.
     */
    public void setSlideEnterAnimatorDuration(int enterDuration) {
        this.enterDuration = enterDuration;
    }

    /**
     * Scales each drag step in applyDrag. 0 freezes the drag, and 1 leaves only the height factor.
     */
    public void setDampFraction(float dampFraction) {
        this.dampFraction = dampFraction;
    }

    /**
     * 0 is ignored. Any other id is inflated and replaces the current target.
     */
    public void setTargetView(int targetView) {
        if (targetView != 0) {
            setTargetView(inflate(getContext(), targetView, null));
        }
    }

    /**
     * Overrides the scrollable view found in the target. Edge flags still come only from the
     * listener attached in attachScrollWatcher, and the next search of the target replaces this
     * view.
     */
    public void setCanScrolledView(View view) {
        scrollableView = view;
        attachLayoutWatcher(view);
    }

    /**
     * 重新设置targetView的监听
     */
    public void refreshScrollable() {
        // Searches the current target again for a scrollable child and reruns the scrollability
        // check. Without a target it does nothing.
        if (targetView != null) {
            attachScrollWatcher(targetView);
            attachLayoutWatcher(targetView);
        }
    }


}
