/*
 * Breaks a string into pieces whose measured width stays within a wrap width, and every piece
 * keeps the same list of all pieces as its siblings. Through that shared list, selecting any piece
 * selects them all, and getText on any piece returns the full string.
 */
package com.solvilix.tools.text.engine.layout.element;

import android.content.Context;

import com.solvilix.tools.text.engine.TextEngine;

import java.util.ArrayList;
import java.util.List;

public class TextLine extends TextElement {
  private List<TextLine> siblings;

  // Breaks the text into pieces that each fit within wrapWidth.
  public static List<TextLine> split(Context context, String text, float wrapWidth) {
    List<TextLine> result = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Measures the pending piece plus the next character; once that exceeds wrapWidth, the
      // pending piece is flushed first, so a character too wide even alone on an empty builder
      // flushes an empty piece.
      if (TextEngine.getInstance().getPaints(context).getTextPaint().measureText(builder.toString() + c) > wrapWidth) {
        // The list under construction is passed as siblings, so when split returns, each piece
        // sees every piece, including itself.
        result.add(new TextLine(context, builder.toString(), result));
        builder = new StringBuilder();
      }
      builder.append(c);
    }
    // Flushes the last piece; an empty input string returns an empty list.
    if (!builder.toString().isEmpty()) {
      result.add(new TextLine(context, builder.toString(), result));
    }
    return result;
  }

  public TextLine(Context context, String text, List<TextLine> siblings) {
    super(context, text);
    this.siblings = siblings;
  }

  // Keeps all pieces of the split text in the same selection state.
  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if (siblings != null) {
      for (TextLine line : siblings) {
        // The inequality check ends the recursion, because each sibling's own setSelected loops
        // over the same list again.
        if (line.isSelected() != selected) line.setSelected(selected);
      }
    }
  }

  public boolean contains(TextLine line) {
    // Precondition: siblings must be non-null, which always holds for pieces made by split.
    return siblings.contains(line);
  }

  @Override
  public String getText() {
    if (siblings == null) {
      return text;
    } else {
      StringBuilder builder = new StringBuilder();
      // Joins the pieces in list order, so "hello" split into "hel" and "lo" gives "hello" from
      // either piece.
      for (TextLine line : siblings) {
        builder.append(line.text);
      }
      return builder.toString();
    }
  }
}
