/*
 * Holds an ordered list of boxes, and addBox links each box back to this frame before appending
 * it.
 */
package com.solvilix.tools.text.engine.layout;

import java.util.ArrayList;
import java.util.List;

public class Frame {
  private List<Box> boxes = new ArrayList<>();

  public float top;

  public Frame() {
  }

  public void addBox(Box item) {
    item.setParent(this);
    boxes.add(item);
  }

  public Box getBox(int index) {
    return boxes.get(index);
  }

  public int boxCount() {
    return boxes.size();
  }
}
