/*
 * Draws a text label with a SinglePaint, taking its content size from iconWidth and iconHeight,
 * with a fixed padding of 5.
 */
package com.solvilix.tools.text.engine.layout.element;

import android.graphics.Canvas;

import com.solvilix.tools.text.engine.TextEngine;

public class IconElement extends Element {
  private TextEngine.SinglePaint paints;
  private float iconWidth;
  private float iconHeight;
  private String label;

  protected IconElement() {
    super(null);
  }

  protected TextEngine.SinglePaint getPaints() {
    return paints;
  }

  @Override
  public float getContentWidth() {
    return iconWidth;
  }

  @Override
  public float getContentHeight() {
    return iconHeight;
  }

  @Override
  public float getPadding() {
    return 5;
  }

  @Override
  public void draw(Canvas canvas) {
    float x = getLeft();
    // Subtracting the font-metrics bottom sets the baseline so that the lowest glyph extent lands
    // on the element's bottom edge.
    float y = getBottom() - getPaints().getPaint().getFontMetrics().bottom;
    canvas.drawText(label, x, y, getPaints().getPaint());
  }
}
