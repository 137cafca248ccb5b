package com.solvilix.biz.checkin.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvilix.biz.checkin.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 在文字的前四行下方画线的文本控件。
 * <p>
 * 第一次绘制时先显示固定的四行初始文字并记下每行的位置, 之后再换成真正要显示的文字,
 * 线的位置沿用记下的结果.
 */
public class NoteBookEditText extends TextView {

  private Paint paint;
  private List<Rect> lineBounds = new ArrayList<>();

  public NoteBookEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
    setText("对努力的自己，我想说......\n \n \n");
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(getResources().getColor(AppResources.color.color_base_line1));
    paint.setStrokeWidth(1);
  }

  private CharSequence pendingText;
  private boolean textApplied = false;

  /**
   * Before the first draw, any text set here is only stored and the fixed four-line text is shown
   * instead. Only the last call before that draw is kept.
   */
  @Override public void setText(CharSequence text, BufferType type) {
    if (!textApplied) {
      // until the lines are measured, keep the text and show the initial text instead
      pendingText = text;
      text = "对努力的自己，我想说......\n \n \n";
    }
    super.setText(text, type);
  }

  @Override protected void onDraw(Canvas canvas) {
    // line bounds are read after super.onDraw, then the kept text is set
    super.onDraw(canvas);
    // The fixed text has exactly four lines, so line indices 0 to 3 are valid when the bounds are
    // measured on the first draw.
    for (int i = 0; i < 4; i++) {
      Rect lineBound;
      if (!textApplied) {
        lineBound = new Rect();
        getLineBounds(i, lineBound);
        // The Rect is stored before its bottom is changed, so the stored bound already holds the
        // adjusted bottom.
        lineBounds.add(lineBound);
        // the line bound is little below the center, we adjust it's position
        lineBound.bottom = (int) Math.min(lineBound.centerY() + getTextSize() / 2f, lineBound.bottom);
      } else {
        // This reuses the bounds measured from the fixed text, so the lines stay in place whatever
        // line count the real text has.
        lineBound = lineBounds.get(i);
      }
      canvas.drawLine(lineBound.left, lineBound.bottom, lineBound.right, lineBound.bottom, paint);
    }

    // Setting the stored text causes a new draw, which takes the branch that reuses the bounds.
    if (!textApplied) {
      textApplied = true;
      //  after layout we setText
      setText(pendingText);
    } else {
      textApplied = true;
    }
  }
}
