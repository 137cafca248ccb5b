/*
 * Spreads the elements of each visible Row across extra horizontal space. Each row is split into
 * segments: every word TextElement stands alone, and runs of other elements are grouped. The width
 * of the row's last child is divided evenly across the gaps between segments, and each segment
 * shifts right by its accumulated share. createLayout supplies Row boxes sized from the
 * TextEngine.
 */
package com.solvilix.tools.text.engine;

import android.content.Context;

import com.solvilix.tools.text.engine.core.BaseTextLayout;
import com.solvilix.tools.text.engine.layout.Box;
import com.solvilix.tools.text.engine.layout.Row;
import com.solvilix.tools.text.engine.layout.element.Element;
import com.solvilix.tools.text.engine.layout.element.TextElement;

import java.util.ArrayList;
import java.util.List;

public class TextJustifier extends BaseTextLayout {

  public TextJustifier(Context context) {
    super(context);
  }

  public void justifyLines(List<Box> rows) {
    for (Box box : rows) {
      if (box instanceof Row) {
        Row row = (Row) box;
        // Invisible rows, and boxes that are not Rows, are left untouched.
        if (!row.visible) continue;

        ArrayList<LineSegment> segments = new ArrayList<>();
        LineSegment segment = new LineSegment();
        for (int i = 0; i < row.childCount(); i++) {
          Element item = row.getChild(i);
          boolean isWord = item instanceof TextElement && ((TextElement) item).isWord();
          if (isWord) {
            // A word closes the pending run, if there is one, and forms a one-element segment. For
            // example, children a, b, Word, c give the segments [a b], [Word], [c].
            if (!segment.items.isEmpty()) {
              segments.add(segment);
            }

            segment = new LineSegment();
            segment.items.add(item);
            segments.add(segment);

            segment = new LineSegment();
          } else {
            segment.items.add(item);
          }
        }
        if (!segment.items.isEmpty()) {
          segments.add(segment);
        }

        if (!segments.isEmpty()) {
          // The last child's width is the amount to share out. With 3 segments and a width of 12,
          // space is 6 and the segments shift by 0, 6 and 12. A single segment gets no shift.
          float occupy  = row.getChild(row.childCount() - 1).getWidth();
          float space = segments.size() > 1 ? occupy / (segments.size() - 1) : 0;
          float offset = 0;
          for (int i = 0; i < segments.size(); i++) {
            LineSegment item = segments.get(i);
            item.layoutItems(offset, space, i == segments.size() - 1);
            offset += space;
          }
        }
      }
    }
  };



  /**
   * Moves every element of the segment by offset and sets its minimum width to its padding plus
   * one gap. The last element also gets a width override that adds the gap, except in the final
   * segment, where the override is 0.
   */
  private class LineSegment {
    List<Element> items = new ArrayList<>();
    public void layoutItems(float offset, float spaceWidth, boolean leaveEmpty) {
      if (!items.isEmpty()) {
        for (int i = 0; i < items.size(); i++) {
          Element item = items.get(i);
          item.setLeft(item.getLeft() + offset);
          item.setRight(item.getRight() + offset);
          item.setMinWidth(item.getPadding() + spaceWidth); //@note 每个字符末尾加上一个空格的空间
          if (i == items.size() - 1) {
            if (leaveEmpty) {
              item.setWidthOverride(0);
            } else {
              item.setWidthOverride(item.getWidth() + spaceWidth);
            }
          }
        }
      }
    }
  }

  /**
   * Rows are sized from the TextEngine singleton for this context.
   */
  @Override protected Box createLayout() {
    return new Row(TextEngine.getInstance().getSize(context));
  }
}
