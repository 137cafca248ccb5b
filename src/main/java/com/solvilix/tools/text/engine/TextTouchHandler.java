/*
 * Turns touches on the paragraph rows of a RecyclerView into tap-selection and long-press events.
 * Row views feed their events to handleTouch. It hit-tests the down point against the Frame's
 * boxes and elements by binary search, starts a long-press timer on the main looper, and on
 * release selects the pressed element and reports to the OnSelectListener. A touch listener on the
 * RecyclerView itself clears the selection when a down and an up arrive there with no scroll in
 * between. selectedItem carries the selection from one tap to the next.
 */
package com.solvilix.tools.text.engine;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.solvilix.tools.text.engine.core.BaseTouchHelper;
import com.solvilix.tools.text.engine.layout.Box;
import com.solvilix.tools.text.engine.layout.Frame;
import com.solvilix.tools.text.engine.layout.element.Element;
import com.solvilix.tools.text.engine.layout.element.TextLine;

public class TextTouchHandler extends BaseTouchHelper {
  private boolean longPressEnabled = false;
  private boolean touchActive;
  private Element selectedItem;

  private Handler handler = new Handler(Looper.getMainLooper());
  private boolean longPressFired = false;
  private View touchedView;
  /**
   * Runs longPressTimeout ms after a down, unless a move past the slop, an up or a cancel removes
   * it first. When the down hit no element, it falls back to findItemRange, which returns the
   * nearest element without checking bounds. Both the pressed and the selected elements are
   * deselected before the listener receives them together with the view's screen top.
   */
  private Runnable longPressTask = new Runnable() {
    @Override public void run() {
      if (pressedItem == null && pressedParagraph != null) {
        pressedItem = findItemRange(downX, downY, pressedParagraph);
      }

      if (pressedItem != null) {
        pressedItem.setSelected(false);
      }

      if (selectedItem != null) {
        selectedItem.setSelected(false);
      }

      int viewTop = computeViewTop(touchedView);

      if (longPressListener != null) {
        longPressFired = true;
        // longPressFired makes the next up return without doing a tap selection.
        longPressListener.onLongPress(pressedItem, selectedItem, viewTop);
      }
    }
  };

  private float downX = 0f, downY = 0f;
  private final int touchSlop;
  private final int longPressTimeout;

  private OnSelectListener selectListener;
  private OnLongPressListener longPressListener;

  private Element pressedItem;
  private Frame pressedParagraph;


  public TextTouchHandler(RecyclerView verticalText) {
    super(verticalText);

    // Returns false, so this listener only watches events and never consumes them. An up clears
    // and reports the current selection only while touchActive is still true.
    verticalText.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        if (selectListener != null) {
          // 处理选中逻辑
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
          }

          if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (touchActive) {
              if (selectedItem != null) {
                selectedItem.setSelected(false);
              }
              selectListener.onSelect(null, selectedItem);

              selectedItem = null;
            }
            touchActive = false;
          }
        }
        return false;
      }
    });

    verticalText.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Any scroll between a down and an up cancels the clear-on-release above.
        touchActive = false;
      }
    });

    ViewConfiguration vc = ViewConfiguration.get(verticalText.getContext());
    // Touch slop in pixels, scaled for the display; it is compared with the move distance since
    // the down.
    touchSlop = vc.getScaledTouchSlop();

    longPressTimeout = ViewConfiguration.getLongPressTimeout();
  }


  public void setOnSelectListener(OnSelectListener listener) {
    this.selectListener = listener;
  }

  public void setOnLongPressListener(OnLongPressListener listener) {
    // Setting a listener is what arms the long-press timer in handleTouch.
    longPressEnabled = true;
    this.longPressListener = listener;
  }

  private boolean isLongPressEnabled() {
    return longPressEnabled;
  }

  /**
   * Adds the parent's screen y and top padding to the view's top, top padding and top margin. For
   * example, a parent at 200 with padding 10 and a view at top 300 with padding 4 and margin 6
   * gives 520. The view's layout params must be MarginLayoutParams, and a null view gives 0.
   */
  private int computeViewTop(View view) {
    int top = 0;

    if (view != null) {
      ViewParent scrollView = view.getParent();

      if (scrollView != null && scrollView instanceof ViewGroup) {
        int[] location = new int[2];
        ((View)scrollView).getLocationOnScreen(location);
        top += location[1];
        top += ((View)scrollView).getPaddingTop();
      }

      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
      top += view.getTop() + view.getPaddingTop() + (mlp != null ? mlp.topMargin : 0);
    }
    return top;
  }

  public boolean handleTouch(Frame paragraph, MotionEvent event, View view) {
    float x = event.getX();
    float y = event.getY();

    // The view of the latest event is kept so that computeViewTop can use it when the long press
    // fires.
    if (touchedView != view) {
      touchedView = view;
    }

    // 检测各种状态
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {

        // May be null when the down misses every element, in which case the long-press task
        // retries with findItemRange.
        pressedItem = findItemAt(x, y, paragraph);

        downX = x;
        downY = y;
        pressedParagraph = paragraph;

        if (isLongPressEnabled()) {
          longPressFired = false;
          handler.postDelayed(longPressTask, longPressTimeout);
        }

        // Returning true for the down keeps the move and up events coming to this view.
        return true;
      }
      case MotionEvent.ACTION_MOVE: {
        // Moving farther than the slop on either axis cancels the pending long press but not the
        // tap. A tap still selects if the up lands inside the pressed element.
        if (isLongPressEnabled() && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
          handler.removeCallbacks(longPressTask);
        }
        break;
      }

      case MotionEvent.ACTION_UP: {
        Element touched = null;

        if (isLongPressEnabled()) {
          handler.removeCallbacks(longPressTask);
          // After a long press fires, the release is consumed without touching the selection.
          if (longPressFired) return true;
        }

        // The release point must lie inside the element found at the down, bounds inclusive;
        // otherwise this tap selects nothing.
        if (pressedItem != null
            && pressedItem.getLeft() <=x && x <=pressedItem.getRight()
            && pressedItem.getTop() <=y&& y<=pressedItem.getBottom()) {
          pressedItem.setSelected(true);
          touched = pressedItem;
        }

        //如果当前已经处于一个句子的选中情况，则不需要反选
        boolean needUnselect = true;
        // A tap on a TextLine that the selected TextLine contains keeps the outer line selected,
        // so the listener then receives no deselected element.
        if (selectedItem instanceof TextLine && touched instanceof  TextLine) {
          TextLine action = (TextLine) touched;
          TextLine pressed = (TextLine) selectedItem;
          if (pressed.contains(action)) {
            needUnselect = false;
          }
        }

        if (needUnselect) {
          if (selectedItem != null && selectedItem!= touched) {
            selectedItem.setSelected(false);
          }
        }

        if (selectListener != null) {
          Element deselected = null;

          // A previous selection counts as deselected only if it actually lost its selected state
          // above. Re-tapping the same element reports it as selected with no deselection.
          if (selectedItem!=null && !selectedItem.isSelected()) {
            deselected = selectedItem;
          }
          selectListener.onSelect(touched, deselected);
        }

        // Stored even when the release missed the pressed element; in that case the stored element
        // was never marked selected.
        selectedItem = pressedItem;

        return true;
      }

      case MotionEvent.ACTION_CANCEL: {
        if (isLongPressEnabled()) {
          handler.removeCallbacks(longPressTask);
        }
        break;
      }
    }

    return false;
  }

  /**
   * Works like findItemAt but without bounds checks. It returns the last element whose left is at
   * or before x, in the last row whose offset is at or before y, falling back to index 0.
   */
  private Element findItemRange(float x, float y, final Frame paragraph) {
    int boxIndex = searchOffset(paragraph.boxCount(), y, new OffsetProvider() {
      @Override public float getOffset(int index) {
        return paragraph.getBox(index).getOffset();
      }
    });
    final Box box = paragraph.getBox(boxIndex);
    int childIndex = searchOffset(box.childCount(), x, new OffsetProvider() {
      @Override public float getOffset(int index) {
        return box.getChild(index).getLeft();
      }
    });

    Element child = box.getChild(childIndex);
    return child;
  }

  private Element findItemAt(float x, float y, final Frame paragraph) {
    int boxIndex = searchOffset(paragraph.boxCount(), y, new OffsetProvider() {
      @Override public float getOffset(int index) {
        return paragraph.getBox(index).getOffset();
      }
    });
    final Box box = paragraph.getBox(boxIndex);

    Box currentRow = paragraph.getBox(boxIndex);
    float top = currentRow.getOffset();
    float offset = currentRow.getOffset();
    // A y above the row's offset, or below its offset plus span, misses every element and gives
    // null.
    float bottom = currentRow.span + offset;

     if (y < top || bottom < y) return null;

    int childIndex = searchOffset(box.childCount(), x, new OffsetProvider() {
      @Override public float getOffset(int index) {
        return box.getChild(index).getLeft();
      }
    });
    Element selected = box.getChild(childIndex);
    // x must also lie within the found element's left and right, so a point in the gap between
    // elements is a miss.
    if (x < selected.getLeft() || selected.getRight() < x) {
      return null;
    }
    return selected;
  }

  /**
   * Binary search over ascending offsets for the last index whose offset is at most the given
   * value, or 0 if no offset is. For offsets 0, 40, 80 and a value of 50: probe 1 (40, so min=1),
   * then probe 2 (80, so max=2), giving 1. A count of 0 also gives 0, so callers need at least one
   * box or child.
   */
  private int searchOffset(int count, float offset, OffsetProvider offsetProvider) {
    int min = -1;
    int max = count;
    while (max - min > 1) {
      int index = (max + min) / 2;
      float value = offsetProvider.getOffset(index);
      if (value > offset) {
        max = index;
      } else {
        min = index;
      }
    }
    return min < 0 ? 0 : min;
  }

  interface OffsetProvider {
    public float getOffset(int index);
  }


  public interface OnSelectListener {
    public void onSelect(Element selected, Element deselected);
  }

  public interface OnLongPressListener {
    public void onLongPress(Element pressed, Element selected, int selectedTop);
  }
}
