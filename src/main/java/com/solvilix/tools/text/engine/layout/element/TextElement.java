/*
 * Wraps one string measured with the shared text paint of its context's class and, at
 * construction, classifies it as a word, line breaks only or punctuation only; that class decides
 * its width, padding and highlight shape. draw paints the text first, then the selection box and
 * then the highlight, each drawn over the layer before it.
 */
package com.solvilix.tools.text.engine.layout.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.solvilix.tools.text.engine.TextEngine;

import java.util.regex.Pattern;

public class TextElement extends Element {
  /**
   * Used with find, so one ASCII letter or digit anywhere makes the text a word, e.g. "(a)".
   */
  private final static Pattern WORD_PATTERN = Pattern.compile("[a-zA-Z0-9]");
  private final static Pattern LINE_BREAK_PATTERN
      = Pattern.compile("[\n\r]+");
  private final static Pattern PUNCTUATION_PATTERN
      = Pattern.compile("\\p{P}+");

  private TextEngine.ColorPaints paints;
  private boolean containsWord;
  private boolean punctuationOnly;
  private boolean trailing;
  private boolean lineBreakOnly;
  protected String text;
  protected float textWidth;
  protected float textHeight;
  protected float spaceWidth;
  public boolean useHighlightPaint;

  public TextElement(Context context, String text) {
    super(context);

    this.text = text;
    paints = TextEngine.getInstance().getPaints(context);
    textWidth = paints.getTextPaint().measureText(text);
    // Ascent is negative, so this gives the full line height, e.g. ascent -46 and descent 12 give
    // 58.
    textHeight = paints.getTextPaint().descent()
        - paints.getTextPaint().ascent();
    spaceWidth = paints.getTextPaint().measureText(" ");
    // Null text leaves every flag false; the flags are exclusive because line breaks are tested
    // only without a word, and punctuation only when the text is not line breaks.
    if (text != null) {
      containsWord = WORD_PATTERN.matcher(text).find();
      if (!containsWord) {
        lineBreakOnly = LINE_BREAK_PATTERN.matcher(text).matches();
        if (!lineBreakOnly) {
          punctuationOnly = PUNCTUATION_PATTERN.matcher(text).matches();
        }
      } else {
        punctuationOnly = false;
        lineBreakOnly = false;
      }
    }
  }

  protected TextEngine.ColorPaints getPaints() {
    return paints;
  }

  @Override
  public float getContentWidth() {
    return lineBreakOnly ? 0 : textWidth;
  }

  @Override
  public float getContentHeight() {
    return textHeight;
  }

  @Override
  public float getPadding() {
    // Line breaks get 0, words get the width of one space, and anything else (punctuation, spaces,
    // symbols) gets 5.
    return lineBreakOnly ? 0 : containsWord ? spaceWidth : 5;
  }

  public String getText() {
    return text;
  }

  public void setTrailing(boolean value) {
    trailing = value;
  }

  public boolean isTrailing() {
    return trailing;
  }

  public boolean isLineBreak() {
    return lineBreakOnly;
  }

  public boolean isWord() {
    return containsWord;
  }

  public boolean isPunctuation() {
    return punctuationOnly;
  }

  @Override
  public void draw(Canvas canvas) {
    Paint paint;
    if (useHighlightPaint) {
      paint = getPaints().getInvertedPaint();
    } else {
      paint = getPaints().getTextPaint();
    }
    float x = getLeft();
    float y = getBottom() - paint.getFontMetrics().bottom;
    canvas.drawText(text, x, y, paint);

    // Both calls return at once unless the element is selected or highlighted.
    drawUnderline(canvas);
    drawHighlight(canvas);
  }

  protected void drawHighlight(Canvas canvas) {
    if (isHighlighted()) {
      Path path = new Path();
      RectF rect = new RectF();
      rect.top = getTop() - 1;
      rect.bottom = getBottom() + 1;
      float radius = 5;
      // Path.addRoundRect reads these as x/y radius pairs for the top-left, top-right,
      // bottom-right and bottom-left corners, so indices 0, 1, 6 and 7 form the left side.
      float[] radii = {0, 0, 0, 0, 0, 0, 0, 0};

      // Widens by half the minimum width plus 1 on each side, e.g. left 100 and min width 10 give
      // 94.
      rect.left = getLeft() - getMinWidth() / 2 - 1;
      rect.right = getRight() + getMinWidth() / 2 + 1;
      // Edge elements get rounded corners on their outer side only.
      if (isLeftEdge()) {
        rect.left = getLeft();
        radius = 5;
        radii[0] = radius;
        radii[1] = radius;
        radii[6] = radius;
        radii[7] = radius;
      }
      if (isRightEdge()) {
        rect.right = getRight();
        radius = 5;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
      }
      // Applied after the left-edge case and overrides it; e.g. min width 5, space width 15 and
      // padding 5 give a rect.left of the element's left minus 8.5.
      if (isPunctuation()) {
        rect.left = getLeft() - getMinWidth() / 2
            - (spaceWidth - getPadding()) / 2 - 1;
      }

      path.addRoundRect(rect, radii, Path.Direction.CCW);
      // The background goes down first, so the highlight-paint text drawn next sits on top of it.
      canvas.drawPath(path, getPaints().getBackgroundPaint());
      canvas.drawText(text, getLeft(),
          getBottom() - getPaints().getHighlightPaint().getFontMetrics().bottom,
          getPaints().getHighlightPaint());
    }
  }

  protected void drawUnderline(Canvas canvas) {
    // Selected trailing pieces are skipped unless they contain a word; the gray box extends 2
    // pixels past the bounds and the text is drawn again over it in the shadow paint.
    if (isSelected() && (!trailing || containsWord)) {
      canvas.drawRoundRect(new RectF(getLeft() - 2, getTop() - 2,
          getRight() + 2, getBottom() + 2), 5, 5, getPaints().getBorderPaint());
      canvas.drawText(text, getLeft(),
          getBottom() - getPaints().getShadowPaint().getFontMetrics().bottom,
          getPaints().getShadowPaint());
    }
  }
}
