/*
 * Binds a list of Frame paragraphs to a RecyclerView, one row per paragraph, and turns touches on
 * those rows into selection and long-press callbacks. When attached, it creates a TextTouchHandler
 * on the RecyclerView, and each default CanvasItemHolder forwards its CanvasView touches to that
 * handler along with the paragraph at its bound position. Select events from the handler become
 * ContentListener calls. Long presses are wired only when isSelectable returns true and go to the
 * ItemEventListener. A long press or selection change repaints every leaf view.
 */
package com.solvilix.tools.text.engine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.tools.text.engine.core.CanvasView;
import com.solvilix.tools.text.engine.layout.Block;
import com.solvilix.tools.text.engine.layout.Box;
import com.solvilix.tools.text.engine.layout.Frame;
import com.solvilix.tools.text.engine.layout.element.Element;
import com.solvilix.tools.text.engine.layout.element.ElementBase;
import com.solvilix.tools.text.engine.layout.element.IconElement;
import com.solvilix.tools.text.engine.layout.element.TextElement;
import com.solvilix.tools.text.engine.resource.TextEngineIds;
import com.solvilix.tools.text.engine.resource.TextEngineLayouts;

import java.util.ArrayList;
import java.util.List;

public abstract class TextAdapter<L extends TextAdapter.ContentListener>
    extends RecyclerView.Adapter {

  private ItemEventListener itemListener;
  protected ViewGroup parentView;
  private L callback;
  /**
   * The adapter's own copy of the paragraphs. setParagraphs replaces this list's contents rather
   * than the list itself, so positions stored in holders index into it.
   */
  protected List<Frame> paragraphs = new ArrayList<>();
  /**
   * Created in onAttachedToRecyclerView. Holder touch callbacks read it at touch time, so it is
   * null until the adapter is attached.
   */
  protected TextTouchHandler touchHandler;

  public TextAdapter(L callback) {
    this.callback = callback;
  }

  /**
   *  设置元素事件监听器
   */
  public void setItemListener(ItemEventListener listener) {
    this.itemListener = listener;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // parentView is the root that invalidateContent walks; it stays null until this method runs.
    parentView = recyclerView;

    touchHandler = new TextTouchHandler(recyclerView);
    touchHandler.setOnSelectListener(new TextTouchHandler.OnSelectListener() {
      @Override
      public void onSelect(Element selected, Element deselected) {
        dispatchSelectionEvent(selected, deselected);

        // Repaints only when something changed. An up that hits no element while nothing was
        // selected yields two nulls.
        if (selected != null || deselected != null) {
          invalidateContent();
        }

      }
    });

    // Long press is wired only for selectable adapters, because TextTouchHandler arms its
    // long-press timer only once this listener is set.
    if (isSelectable()) {
      touchHandler.setOnLongPressListener(new TextTouchHandler.OnLongPressListener() {
        @Override public void onLongPress(Element pressed, Element selected, int viewTop) {
          dispatchItemEvent(pressed, selected, viewTop);

          if (pressed != null || selected != null) {
            invalidateContent();
          }
        }
      });
    }
  }

  /**
   *  发出元素长按事件
   */
  protected void dispatchItemEvent(Element longPressed, Element selected, int viewTop) {
    //对应元素长按事件
    if (longPressed != null && longPressed instanceof TextElement) {
      // Only TextElement presses are reported. Presses on other element kinds, and any press while
      // no item listener is set, are dropped.
      if (itemListener!=null) {
        itemListener.onItemEvent((TextElement)longPressed, selected, viewTop);
      }
    }
  }

  /**
   *  发出选择事件
   */
  protected void dispatchSelectionEvent(Element selected, Element deselected) {
    // A trailing TextElement that is not a word clears, any other TextElement reports onLineBreak,
    // an IconElement reports onBlock, and null clears. Selections of any other Element type report
    // nothing.
    if (callback != null) {
      if (selected != null && selected instanceof TextElement) {
        TextElement action = (TextElement)selected;
        if (action.isTrailing() && !action.isWord()) {
          callback.onCleared();
        } else {
          callback.onLineBreak((TextElement)selected);
        }
      }

      if (selected != null && selected instanceof IconElement) {
        callback.onBlock((IconElement) selected);
      }

      if (selected == null) {
        callback.onCleared();
      }
    }
  }

  public void invalidateContent() {
    // Requires attachment, because parentView is null before onAttachedToRecyclerView.
    invalidateTree(parentView);
  }

  /**
   * Recurses depth-first and invalidates only leaf views; ViewGroups themselves are not
   * invalidated, so every CanvasView in the list redraws.
   */
  private void invalidateTree(View rootView) {
    if (rootView instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) rootView;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        invalidateTree(viewGroup.getChildAt(i));
      }
    } else {
      rootView.invalidate();
    }
  }

  @Override public int getItemViewType(int position) {
    Frame paragraph = paragraphs.get(position);
    // Assumes each paragraph has at least one box. Type 33 is the default, used when the first box
    // is not a Block or its first child is not an ElementBase.
    Box box = paragraph.getBox(0);

    if (!(box instanceof Block)) {
      return 33;
    }

    Element child = box.getChild(0);

    int type = 33;

    if (child instanceof ElementBase) {
      ElementBase element = (ElementBase) child;
      type = getItemType(element);
    }

    return type;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewParent, int viewType) {
    // Type 33 selects the CanvasView holder, including when a subclass's getItemType itself
    // returns 33.
    return viewType == 33 ? createDefaultHolder(viewParent): createHolderForType(viewParent, viewType);
  }


  protected ItemHolder createDefaultHolder(ViewGroup viewParent) {
   View layout =
        LayoutInflater.from(viewParent.getContext())
            .inflate(TextEngineLayouts.tools_text_engine_item, viewParent, false);

    CanvasItemHolder holder = new CanvasItemHolder(layout);
    return holder;
  }

  protected abstract int getItemType(ElementBase element);

  protected abstract ItemHolder createHolderForType(ViewGroup viewParent, int viewType);

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemHolder itemHolder = (ItemHolder) holder;
    // CanvasItemHolder's touch callback uses this stored position to find its paragraph, so it is
    // set before the holder is shown with new data.
    itemHolder.position = position;

    itemHolder.bind(paragraphs.get(position));
  }


  public void setParagraphs(List<Frame> frames) {
    // A null argument leaves the current paragraphs in place. Otherwise the list is replaced and
    // every row is rebound.
    if(frames!=null) {
      paragraphs.clear();
      paragraphs.addAll(frames);
      notifyDataSetChanged();
    }
  }

  protected abstract boolean isSelectable();

  @Override public int getItemCount() {
    return paragraphs.size();
  }


  class CanvasItemHolder extends ItemHolder {
    CanvasView canvasView;

    public CanvasItemHolder(View itemView) {
      super(itemView);
      canvasView = (CanvasView) itemView.findViewById(TextEngineIds.omni_text_item);
      canvasView.setCallback(new CanvasView.Callback() {
        @Override
        public boolean onTouch(MotionEvent event) {
          // Looks up the paragraph by the holder's last bound position at touch time, so a
          // recycled holder follows its new data.
          return touchHandler.handleTouch(paragraphs.get(position), event, canvasView);
        }
      });
    }

    @Override protected void bind(Frame paragraph) {
      canvasView.setData(paragraph);
    }
  }


  public abstract class ItemHolder extends RecyclerView.ViewHolder {
    protected int position;

    public ItemHolder(View itemView) {
      super(itemView);
    }

    /**
     * 将段落数据绑定至视图组件上
     */
    protected abstract void bind(Frame frame);
  }

  public interface ItemEventListener {
    /**
     * 当长点击会响应这个事件
     * @param longPressed 被长点击的元素
     * @param selected 原先选中的元素
     * @param pressedTopOffset 被点击元素所在视图的顶部坐标
     */
    void onItemEvent(TextElement longPressed, Element selected, int pressedTopOffset);
  }


  public interface ContentListener {
    void onCleared();

    void onLineBreak(TextElement action);

    void onBlock(IconElement block);
  }

}
