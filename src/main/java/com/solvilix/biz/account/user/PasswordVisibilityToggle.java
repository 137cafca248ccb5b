/*
 * Adds a show/hide eye icon at the right edge of a password field: touching that icon flips a
 * per-field flag and swaps the icon and the transformation method, and losing focus hides the eye
 * but keeps the left icon.
 */
package com.solvilix.biz.account.user;

import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solvilix.ResourceIds;

public class PasswordVisibilityToggle {

  /**
   * Index into getCompoundDrawables, which orders left, top, right, bottom; 2 is the right-hand
   * eye icon.
   */
  public static int drawableIndex = 2; //显示密码按钮图标
  /**
   * Left icons chosen by iconIndex; the third entry is 0, which sets no left icon.
   */
  public static int[] iconIds = new int[]{ResourceIds.Drawable.biz_icon_password,
      ResourceIds.Drawable.biz_icon_confirm_password, 0};

  /**
   * 设置一个 EditText 密码显示隐藏控制。
   *
   * @param editText 密码输入框 EditText
   */
  public static void bindPasswordToggle(final EditText editText, final int stateIndex,
      final int iconIndex) {
    // Each bind call gets its own array, so stateIndex must be 0 or 1 and state is never shared
    // between fields.
    final boolean[] visibleStates = new boolean[]{false, false};
    visibleStates[stateIndex] = false;
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          applyVisibility(editText, visibleStates[stateIndex], stateIndex, iconIndex);
        } else {
          editText.setCompoundDrawablesWithIntrinsicBounds(iconIds[iconIndex],
              0, 0, 0);
        }
      }
    });
    editText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Drawable drawable = editText.getCompoundDrawables()[drawableIndex];
        //检测到 drawable 被点击
        if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
          // Hit test against the drawable's left edge. Example: width 600, right padding 20 and
          // icon width 48 give 532, so only an ACTION_UP with x above 532 toggles.
          float clickPx = editText.getWidth() - editText.getPaddingRight()
              - drawable.getIntrinsicWidth();
          // 点击在 drawable 范围内switch visibility
          if (event.getX() > clickPx) {
            visibleStates[stateIndex] = !visibleStates[stateIndex];
            applyVisibility(editText, visibleStates[stateIndex], stateIndex, iconIndex);
          }
        }
        // Returns false so the EditText still handles the touch itself, moving the cursor and
        // taking focus.
        return false;
      }
    });
  }

  private static void applyVisibility(EditText editText, boolean isVisible,
      int stateIndex, int iconIndex) {
    if (isVisible) {
      editText.setCompoundDrawablesWithIntrinsicBounds(iconIds[iconIndex],
          0, ResourceIds.Drawable.biz_icon_eye_pre, 0);
      editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      editText.setCompoundDrawablesWithIntrinsicBounds(iconIds[iconIndex],
          0, ResourceIds.Drawable.biz_icon_eye_nor, 0);
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }
}
