/*
 * Lets the user drag a front content view left to reveal a view behind it, then snaps it open or
 * closed. Child 0 is the back view and child 1 the content. onInterceptTouchEvent and
 * checkIntercept decide when a gesture becomes a drag, and handleSlide then moves the content and
 * animates it on release. lastDragX carries the settled offset between gestures, and after each
 * finished animation the listener receives whether the content is fully open.
 */
package com.solvilix.biz.misc.cview;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class SlidingDeleteView extends RelativeLayout {
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private View contentView;
    private View backView;
    /**
     * Only index 0 is used: it holds the last recorded touch position and serves as the drag
     * origin.
     */
    private float[] lastX = new float[3];
    private float[] lastY = new float[3];
    /**
     * 1 while the content is being dragged, 0 otherwise. It is reset to 0 on ACTION_UP or
     * ACTION_CANCEL in handleSlide.
     */
    private int dragState;
    /**
     * Content x recorded when an animation ends or is cancelled, or set by setSlided or
     * resetSlide. It is added to the finger delta so a new drag continues from where the content
     * rests.
     */
    private int lastDragX = 0;
    private boolean slidingEnabled = true;
    /**
     * Set when the user releases or a slide starts, not when the animation finishes.
     */
    private boolean slided = false;
    private OnStatusChangeListener statusChangeListener;

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: the view declared second is the one dragged, and the first is
        // revealed behind it.
        contentView = getChildAt(1);
        backView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = true;

        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //用户抬起手指或取消时，不再拦截触摸事件
                shouldIntercept = false;
                recycleVelocityTracker();
                break;
            default:
                shouldIntercept = this.checkIntercept(ev);
                break;
        }
        return shouldIntercept;
    }

    /**
     * Tracks a gesture before this view owns it. Once it returns true, later events go to
     * onTouchEvent, which measures its drag from the position stored on the last move here.
     */
    public boolean checkIntercept(MotionEvent event) {
        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(event);

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX[0] = event.getX();
                lastY[0] = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float xPos = MotionEventCompat.getX(event, 0);
                float yPos = MotionEventCompat.getY(event, 0);
                // left holds the horizontal distance and right the vertical one; movement past the
                // slop on either axis can start a drag.
                float left = Math.abs(xPos - lastX[0]);
                float right = Math.abs(yPos - lastY[0]);

                // Within the slop on both axes nothing is intercepted, and the early return skips
                // the dragState check below.
                if (!(left > touchSlop || right > touchSlop)) {
                    recycleVelocityTracker();
                    return intercept;
                }

                lastX[0] = xPos;
                lastY[0] = yPos;

                if (dragState != 1) {
                    if (isTouchOnContent(xPos, yPos)) {
                        if (dragState == 0) {
                            dragState = 1;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //用户抬起手指或取消时，不再拦截触摸事件
                recycleVelocityTracker();
                intercept = false;
                break;
        }

        // With sliding disabled the gesture is left to the children even when a drag was marked.
        if (dragState == 1 && slidingEnabled) {
            intercept = true;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the view behaves as a plain layout; otherwise it consumes every event so
        // it keeps receiving the gesture.
        if (!slidingEnabled) {
            return super.onTouchEvent(event);
        }
        this.handleSlide(event);
        return true;
    }

    public void handleSlide(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        // Each new gesture starts with a fresh velocity tracker.
        if (action == MotionEvent.ACTION_DOWN) {
            recycleVelocityTracker();
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Cancelling a running snap fires its onAnimationCancel, which stores the current
                // x in lastDragX so the finger picks up the content where it stopped.
                this.contentView.animate().cancel();
                final float xPos = event.getX();
                final float yPos = event.getY();
                lastX[0] = xPos;
                lastY[0] = yPos;
                System.out.println("mLastDrageX" + lastDragX);
                if (isTouchOnContent(xPos, yPos)) {
                    dragState = 1;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragState == 1) {
                    // lastX is not updated during moves, so the delta is the total from the
                    // gesture start plus the rest offset. With a 120 px back view, an open row
                    // (lastDragX -120) dragged 50 px right gives -70; clamping keeps the result in
                    // [-120, 0].
                    final int xDelta = (int) (MotionEventCompat.getX(event, 0) - lastX[0] + lastDragX);
                    final int clampedX = Math.max(Math.min(0, xDelta), -backView.getWidth());
                    System.out.println(clampedX + "  " + xDelta + " " + lastDragX + "  " + contentView.getTranslationX());
                    this.contentView.setTranslationX(clampedX);
                    // Stops an enclosing scrolling parent from taking the gesture while the
                    // content is dragged.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // The threshold is a third of the back width in integer division. With 120 px, the
                // content snaps open when at least 40 px is uncovered, for example at x = -45;
                // otherwise it closes.
                if (Math.abs(contentView.getX()) >= backView.getWidth() / 3) {
                    slided = true;
                    this.contentView.animate().translationX(-backView.getWidth()).setDuration(SLIDE_OPEN_DURATION).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            System.out.println("onAnimationStart");
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                            System.out.println("onAnimationRepeat");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            System.out.println("onAnimationEnd");
                            // The stored offset is only updated when the animation settles, so a
                            // drag during the animation uses the value set on cancel.
                            lastDragX = (int) contentView.getX();
                            notifyStatusChanged();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            System.out.println("onAnimationCancel");
                            lastDragX = (int) contentView.getX();
                        }
                    }).start();
                } else {
                    slided = false;
                    this.contentView.animate().translationX(0).setDuration(SLIDE_CLOSE_DURATION).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            lastDragX = (int) contentView.getX();
                            notifyStatusChanged();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            lastDragX = (int) contentView.getX();
                        }
                    }).start();
                }

                // Resetting the drag state here lets the next gesture be tested afresh in
                // checkIntercept.
                if (dragState == 1) {
                    dragState = 0;
                }
                break;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Hit test against the content's current bounds in this layout's coordinates; getX and getY
     * include translation, so an open row is hit where it is drawn.
     */
    private boolean isTouchOnContent(float xPos, float yPos) {
        boolean result = false;
        if (this.contentView.getX() <= xPos && this.contentView.getX() + this.contentView.getWidth() > xPos) {
            result = true;
        } else {
            result = false;
        }
        if (this.contentView.getY() <= yPos && this.contentView.getY() + this.contentView.getHeight() > yPos) {
            result = result && true;
        } else {
            result = false;
        }
        return result;
    }


    public void setSlidingEnable(boolean on) {
        slidingEnabled = on;
    }

    /**
     * Updates the flag and stored offset only; the content's translation is left as it is.
     * backView must already exist, so call it after inflation.
     */
    public void setSlided(boolean slided) {
        this.slided = slided;
        if (slided) {
            lastDragX = -backView.getWidth();
        } else {
            lastDragX = 0;
        }
    }

    public boolean isSlided() {
        return slided;
    }

    public void resetSlide() {
        // Cancelling first lets the cancel callback run before lastDragX is set to 0, so the reset
        // value is the one kept. No listener is notified.
        contentView.animate().cancel();
        contentView.setTranslationX(0);
        lastDragX = 0;
        slided = false;
    }

    /**
     * The slided flag is set at animation start, so it holds even if the animation is cancelled;
     * the stored offset then follows the content. The listener is called only on completion.
     */
    public void slideOpen() {
        // Does nothing before the children are found in onFinishInflate.
        if (contentView != null && backView != null) {
            contentView.animate().translationX(-backView.getWidth())
                    .setDuration(SLIDE_OPEN_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            setSlided(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            notifyStatusChanged();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            lastDragX = (int) contentView.getX();
                        }
                    }).start();
        }
    }

    public void slideClose() {
        if (contentView != null) {
            contentView.animate().translationX(0).setDuration(SLIDE_CLOSE_DURATION).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setSlided(false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    notifyStatusChanged();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    lastDragX = (int) contentView.getX();
                }
            }).start();
        }
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Reports the content's position through isFullyOpen rather than the slided flag.
     */
    private void notifyStatusChanged() {
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(isFullyOpen());
        }
    }

    private boolean isFullyOpen() {
        boolean fullOpen = false;
        if (backView.getWidth() != 0) {
            float contentXPos = contentView.getX();
            // Fully open only when x is exactly minus the back width, for example -120 with a 120
            // px back view. A back width of 0, as before layout, always reports closed.
            fullOpen = backView.getWidth() + contentXPos == 0;
        }
        return fullOpen;
    }


    /**
     * Animation lengths in milliseconds for snapping open and closed.
     */
    private static int SLIDE_OPEN_DURATION = 200;
    private static int SLIDE_CLOSE_DURATION = 200;

    public interface OnStatusChangeListener {

        void onStatusChanged(boolean isOpened);
    }
}
