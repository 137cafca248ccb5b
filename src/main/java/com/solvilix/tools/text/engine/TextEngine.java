/*
 * Keeps one shared instance that stores a text size and paint holders for each Context class, in
 * maps keyed by strings built from class names. getPaints looks up the ColorPaints stored under
 * the context's class name and creates and stores one on first request, so all contexts of the
 * same class draw with the same Paint objects. Each PaintHolder subclass builds its paints in
 * init, which the base constructor calls before the subclass constructor body runs.
 */
package com.solvilix.tools.text.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;

public class TextEngine {
  private static final TextEngine INSTANCE = new TextEngine();

  private HashMap<String, PaintHolder> holders = new HashMap<>();
  private HashMap<String, Float> sizes = new HashMap<>();

  public static TextEngine getInstance() {
    return INSTANCE;
  }

  public TextEngine() {
  }

  public void setSize(Context context, float size) {
    sizes.put(context.getClass().getName(), size);
  }

  public float getSize(Context context) {
    // Precondition: setSize must already have been called for a context of the same class, or
    // unboxing the missing Float throws NullPointerException.
    return sizes.get(context.getClass().getName());
  }

  // Holders are keyed by the id followed by the holder's class name.
  public <T extends PaintHolder> T getHolder(String managerId, Class<T> clazz) {
    // The key is the id followed directly by the class name, e.g. "X" with ColorPaints gives
    // "Xcom.solvilix.tools.text.engine.TextEngine$ColorPaints".
    PaintHolder item = holders.get(managerId + clazz.getName());
    // putHolder accepts any PaintHolder under any class key, so a stored holder of another type
    // gives null here instead of a ClassCastException.
    if (item != null && clazz.isInstance(item)) {
      return clazz.cast(item);
    } else {
      return null;
    }
  }

  public void putHolder(String managerId,
      Class<? extends PaintHolder> clazz, PaintHolder holder) {
    // A second put under the same id and class replaces the earlier holder.
    holders.put(managerId + clazz.getName(), holder);
  }

  public ColorPaints getPaints(Context context) {
    String managerId = context.getClass().getName();
    ColorPaints paints = getHolder(managerId, ColorPaints.class);
    if (paints == null) {
      Class<ColorPaints> clazz = ColorPaints.class;
      paints = new ColorPaints();
      // Stored under the same key that getHolder builds, so later calls for this context class
      // return this instance.
      putHolder(managerId, clazz, paints);
    }
    return paints;
  }

  public static abstract class PaintHolder {
    /**
     * init runs before subclass field initializers, which is why subclass Paint fields here are
     * declared without initializers that would overwrite what init set.
     */
    public PaintHolder() {
      init();
    }

    public abstract void init();
  }

  /**
   * Holds one filled, anti-aliased black paint with text size 50.
   */
  public static class SinglePaint extends PaintHolder {
    private Paint paint;

    @Override
    public void init() {
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setAntiAlias(true);
      paint.setColor(Color.BLACK);
      paint.setTextSize(50);
    }

    public Paint getPaint() {
      return paint;
    }
  }

  /**
   * Holds the six paints that TextElement draws with: text, inverted, shadow, border, highlight
   * and background.
   */
  public static class ColorPaints extends PaintHolder {
    private Paint textPaint;
    private Paint invertedPaint;
    private Paint shadowPaint;
    private Paint borderPaint;
    private Paint highlightPaint;
    private Paint backgroundPaint;

    @Override
    public void init() {
      textPaint = new Paint();
      textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      textPaint.setAntiAlias(true);
      textPaint.setColor(Color.BLACK);
      textPaint.setTextSize(50);

      // White counterpart of textPaint, which TextElement.draw uses when useHighlightPaint is set.
      invertedPaint = new Paint();
      invertedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      invertedPaint.setAntiAlias(true);
      invertedPaint.setColor(Color.WHITE);
      invertedPaint.setTextSize(50);

      shadowPaint = new Paint();
      shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      shadowPaint.setAntiAlias(true);
      shadowPaint.setColor(Color.BLACK);
      shadowPaint.setTextSize(50);

      // Border and background only fill rounded shapes in TextElement, so neither gets a text
      // size.
      borderPaint = new Paint();
      borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      borderPaint.setAntiAlias(true);
      borderPaint.setColor(Color.GRAY);

      highlightPaint = new Paint();
      highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      highlightPaint.setAntiAlias(true);
      highlightPaint.setColor(Color.BLACK);
      highlightPaint.setTextSize(50);

      backgroundPaint = new Paint();
      backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      backgroundPaint.setAntiAlias(true);
      backgroundPaint.setColor(Color.GRAY);
    }

    public Paint getTextPaint() {
      return textPaint;
    }

    public Paint getInvertedPaint() {
      return (invertedPaint);
    }

    public Paint getShadowPaint() {
      return shadowPaint;
    }

    public Paint getBorderPaint() {
      return borderPaint;
    }

    public Paint getBackgroundPaint() {
      return backgroundPaint;
    }

    public Paint getHighlightPaint() {
      return highlightPaint;
    }
  }
}
