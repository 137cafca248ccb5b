/*
 * Groups elements laid out on one line, with a line height and a vertical offset that it pushes
 * down to its children.
 */
package com.solvilix.tools.text.engine.layout;

import com.solvilix.tools.text.engine.layout.element.Element;

import java.util.ArrayList;
import java.util.List;

public class Box {
  private List<Element> children = new ArrayList<>();
  private float lineHeight;
  private float offset;

  public float span;
  private Frame parent;

  public Box(float lineHeight) {
    this.lineHeight = lineHeight;
  }

  /**
   * Each child's top becomes the offset and its bottom the offset plus its content height, e.g.
   * offset 100 and height 58 give 100 to 158; children added later keep their old positions.
   */
  public void setOffset(float offset) {
    this.offset = offset;

    for (Element child : children) {
      child.setTop(offset);
      child.setBottom(child.getContentHeight() + offset);
    }
  }

  public float getOffset() {
    return offset;
  }

  public void setParent(Frame parent) {
    this.parent = parent;
  }

  public void addChild(Element item) {
    // The back-link is set before the append; children stay in insertion order.
    item.setParent(this);
    children.add(item);
  }

  public Element getChild(int index) {
    return children.get(index);
  }

  public int childCount() {
    return children.size();
  }

  public float getLineHeight() {
    return lineHeight;
  }
}
