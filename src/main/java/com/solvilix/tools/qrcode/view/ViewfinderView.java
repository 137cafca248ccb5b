/*
 * Draws the scanner overlay over the camera preview: a dimmed mask around the framing rectangle
 * from CameraManager, then either a result bitmap or the live frame with its corner marks, label,
 * a moving laser band and dots for candidate ResultPoints. setCameraManager must be called before
 * the first onDraw, because onDraw reads the framing rectangle from it. While no result bitmap is
 * set, each onDraw schedules a repaint of the framing rectangle 10 ms later, and that repaint
 * drives both the laser animation and the aging of result points. addResultPoint feeds points in
 * between frames, and onDraw consumes them.
 */
package com.solvilix.tools.qrcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.solvilix.tools.qrcode.ResourceIds;
import com.solvilix.tools.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
  /**
   * Current and final y of the laser band. They are static, so every instance shares them and they
   * keep their values across views. Zero in either one means not yet initialised; see onDraw.
   */
  public static int scanTop = 0, scanBottom = 0;
  private final Paint paint;
  private final int maskColor;
  private final int frameColor;
  private final int cornerColor;
  private final int resultColor;
  private final int laserColor;
  private final String labelText;
  private final int labelTextColor;
  private final float labelTextSize;
  private final int resultPointColor;
  private int scanPhase;
  private CameraManager cameraManager;
  private Bitmap resultBitmap;
  /**
   * Points reported since the last frame. onDraw swaps in a fresh set of capacity 5 instead of
   * clearing this one, so points added during a draw land in the new set.
   */
  private Collection<ResultPoint> possibleResultPoints;
  /**
   * Points drawn in the previous frame, which are redrawn once more as smaller half-transparent
   * dots. It is null when that frame had no points.
   */
  private Collection<ResultPoint> lastResultPoints;

  /**
   * This constructor is used when the class is built from an XML resource.
   *
   * @param context The Context in which we are running
   * @param attrs The attributes of the XML tag that is inflating the view.
   */
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Each color below falls back to the given ARGB int when its attribute is absent. labelText
    // stays null when unset, and a null labelText turns the label off.
    TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.tools_qrcode_ViewfinderView);
    laserColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_laser_color, 0x0000ff00);
    cornerColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_corner_color, 0x0000ff00);
    frameColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_frame_color, 0x00FFFFFF);
    resultPointColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_result_point_color,
            0xC0FFFF00);
    maskColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_mask_color, 0x60000000);
    resultColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_result_color, 0xB0000000);
    labelTextColor =
        ta.getColor(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_label_text_color, 0x90FFFFFF);
    labelText = ta.getString(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_label_text);
    labelTextSize =
        ta.getFloat(ResourceIds.StyleableIds.tools_qrcode_ViewfinderView_tools_qrcode_label_text_size, 36);
    // The TypedArray must be recycled after the last read; every attribute value has already been
    // copied into a final field by this point.
    ta.recycle();
    paint = new Paint();
    paint.setAntiAlias(true);
    scanPhase = 0;
    possibleResultPoints = new HashSet<>(5);
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Returns without drawing anything while the camera has no framing rectangle. cameraManager
    // must already be set here.
    Rect frame = cameraManager.getFramingRect();
    if (frame == null) {
      return;
    }
    // 初始化激光线扫描位置
    if (scanTop == 0 || scanBottom == 0) {
      // These are set only when either value is zero, so the band starts at the frame top on the
      // first frame and again after any reset to zero.
      scanTop = frame.top;
      scanBottom = frame.bottom;
    }
    // The mask is drawn in both branches; its color depends on whether a result bitmap is present.
    drawMask(canvas, frame, canvas.getWidth(), canvas.getHeight());
    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(0xFF);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {
      drawFrame(canvas, frame);
      drawCorners(canvas, frame);
      drawLabel(canvas, frame);
      drawLaser(canvas, frame);
      // Points cycle through two frames. New points get a 6 px full-alpha dot now and become
      // lastResultPoints; on the next frame they are drawn once more at 3 px with alpha 0x7F and
      // are then dropped.
      Collection<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> currentLast = lastResultPoints;
      if (currentPossible.isEmpty()) {
        lastResultPoints = null;
      } else {
        possibleResultPoints = new HashSet<>(5);
        lastResultPoints = currentPossible;
        paint.setAlpha(0xFF);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentPossible) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(0x7F);
        paint.setColor(resultPointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
        }
      }
      // Request another update at the animation interval, but only repaint the framing rect,
      // not the entire viewfinder mask.
      postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
    }
  }

  private void drawLabel(Canvas canvas, Rect frame) {
    if (labelText == null) {
      return;
    }
    paint.setColor(labelTextColor);
    paint.setTextSize(labelTextSize);
    paint.setTextAlign(Paint.Align.CENTER);
    // The label is centred horizontally on the frame with its baseline 80 px below the frame
    // bottom. For example, a frame spanning x 100 to 500 puts the text at x 300.
    canvas.drawText(labelText, frame.left + frame.width() / 2, frame.bottom + 80, paint);
  }

  /**
   * Draws an L of two 8 by 40 px bars inside each corner of the frame, with both bars flush to the
   * frame edges, over the thin frame lines drawn just before.
   */
  private void drawCorners(Canvas canvas, Rect fRect) {
    paint.setColor(cornerColor);
    int cornerLong = 40;
    int cornerWidth = 8;
    // 左上角
    canvas.drawRect(fRect.left, fRect.top, fRect.left + cornerWidth, fRect.top + cornerLong, paint);
    canvas.drawRect(fRect.left, fRect.top, fRect.left + cornerLong, fRect.top + cornerWidth, paint);
    // 右上角
    canvas.drawRect(fRect.right - cornerWidth, fRect.top, fRect.right, fRect.top + cornerLong, paint);
    canvas.drawRect(fRect.right - cornerLong, fRect.top, fRect.right, fRect.top + cornerWidth, paint);
    // 左下角
    canvas.drawRect(fRect.left, fRect.bottom - cornerWidth, fRect.left + cornerLong, fRect.bottom, paint);
    canvas.drawRect(fRect.left, fRect.bottom - cornerLong, fRect.left + cornerWidth, fRect.bottom, paint);
    // 右下角
    canvas.drawRect(fRect.right - cornerWidth, fRect.bottom - cornerLong, fRect.right, fRect.bottom, paint);
    canvas.drawRect(fRect.right - cornerLong, fRect.bottom - cornerWidth, fRect.right, fRect.bottom, paint);
  }

  /**
   * Moves the band 5 px down per call; because onDraw reposts every 10 ms, the band crosses a 400
   * px frame in 80 calls. Once scanTop passes scanBottom, one call draws nothing and resets
   * scanTop to frame.top.
   */
  private void drawLaser(Canvas canvas, Rect frame) {
    paint.setColor(laserColor);
    LinearGradient lg =
        new LinearGradient(frame.left, scanTop, frame.left, scanTop + 10, toGradientColor(laserColor),
            laserColor, Shader.TileMode.MIRROR);
    RadialGradient rg =
        new RadialGradient(frame.left + frame.width() / 2, scanTop + 5, 360, laserColor,
            toGradientColor(laserColor), Shader.TileMode.MIRROR);
    SweepGradient sg =
        new SweepGradient(frame.left + frame.width() / 2, scanTop + 10, toGradientColor(laserColor),
            laserColor);
    ComposeShader composeShader = new ComposeShader(rg, lg, PorterDuff.Mode.ADD);
    // Only the radial gradient is set on the paint: it is centred on the band's middle with a 360
    // px radius. The shader is cleared at the end so that later drawing uses plain colors.
    paint.setShader(rg);
    if (scanTop <= scanBottom) {
      // The band is an oval 10 px tall, inset 20 px from each side of the frame.
      canvas.drawOval(new RectF(frame.left + 20, scanTop, frame.right - 20, scanTop + 10), paint);
      scanTop += 5;
    } else {
      scanTop = frame.top;
    }
    paint.setShader(null);
  }

  /**
   * Keeps the RGB of color and replaces its alpha with 0x20 by rewriting the hex string. For
   * example, 0xFF00FF00 formats as ff00ff00, loses its ff and becomes 0x2000FF00. Because 0x20 is
   * below 0x80, the result fits in a positive int for Integer.valueOf.
   */
  public int toGradientColor(int color) {
    // pad to eight hex digits so the alpha byte is always the first two
    String hexColor = String.format("%08x", color);
    String subHexColor = hexColor.substring(2);
    String aHexColor = "20" + subHexColor;
    return Integer.valueOf(aHexColor, 16);
  }

  /**
   * Draws four 2 px strips along the frame edges. The strips run 1 px past the right and bottom
   * edges so the outline meets the mask, which starts at right+1 and bottom+1.
   */
  private void drawFrame(Canvas canvas, Rect frame) {
    paint.setColor(frameColor);
    canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint); // Top
    canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint); // Left
    canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint); // Right
    canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint); // Bottom
  }

  /**
   * Covers everything outside the frame with four rectangles: full-width bands above and below,
   * and side bands between them. The frame's right and bottom pixel rows count as inside, hence
   * the +1 offsets.
   */
  private void drawMask(Canvas canvas, Rect frame, int width, int height) {
    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);
  }

  /**
   * Only clears the bitmap. The next onDraw then returns to the live overlay and restarts the 10
   * ms repaint loop.
   */
  public void clearResult() {
    resultBitmap = null;
    invalidate();
  }

  /**
   * Points are collected in a HashSet, so points equal under ResultPoint equality collapse into
   * one. They are drawn relative to the frame's top left.
   */
  public void addResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }
}
