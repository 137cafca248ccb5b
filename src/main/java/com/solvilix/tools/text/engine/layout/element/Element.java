/*
 * Base for drawable layout items: it stores each item's bounds, edge, selection and highlight
 * flags and optional width overrides, while subclasses supply content size, padding and drawing.
 * getWidth and getMinWidth fall back to getPadding while their field still holds the -1 sentinel.
 */
package com.solvilix.tools.text.engine.layout.element;

import android.content.Context;
import android.graphics.Canvas;

import com.solvilix.tools.text.engine.layout.Box;

public abstract class Element {
  private float top;
  private float left;
  private float right;
  private float bottom;
  private boolean leftEdge;
  private boolean rightEdge;
  /**
   * -1 means unset; getWidth tests for zero or more, so an override of 0 counts and any negative
   * value restores the padding fallback.
   */
  private float widthOverride = -1;
  private boolean selected;
  private float minWidth = -1;
  private boolean highlighted;

  public boolean isLeftEdge() {
    return leftEdge;
  }

  public void setLeftEdge(boolean leftEdge) {
    this.leftEdge = leftEdge;
  }

  public boolean isRightEdge() {
    return rightEdge;
  }

  public void setRightEdge(boolean rightEdge) {
    this.rightEdge = rightEdge;
  }

  protected Context context;
  private Box parent;

  public Element(Context context) {
    this.context = context;
  }

  public float getLeft() {
    return left;
  }

  public void setLeft(float left) {
    this.left = left;
  }

  public float getTop() {
    return top;
  }

  public void setTop(float top) {
    this.top = top;
  }

  public float getRight() {
    return right;
  }

  public void setRight(float right) {
    this.right = right;
  }

  public float getBottom() {
    return bottom;
  }

  public void setBottom(float bottom) {
    this.bottom = bottom;
  }

  public void setParent(Box parent) {
    this.parent = parent;
  }

  public abstract void draw(Canvas canvas);

  public abstract float getContentWidth();

  public abstract float getContentHeight();

  public abstract float getPadding();

  // Falls back to the padding while no override has been set.
  public float getWidth() {
    if (widthOverride >= 0) {
      return widthOverride;
    } else {
      return getPadding();
    }
  }

  public void setWidthOverride(float value) {
    widthOverride = value;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setMinWidth(float value) {
    // Zero and negative values are ignored, so once a minimum is set it cannot be cleared back to
    // the padding fallback.
    if (value > 0) {
      minWidth = value;
    }
  }

  public float getMinWidth() {
    if (minWidth >= 0) {
      return minWidth;
    } else {
      return getPadding();
    }
  }

  public boolean isHighlighted() {
    return highlighted;
  }
}
