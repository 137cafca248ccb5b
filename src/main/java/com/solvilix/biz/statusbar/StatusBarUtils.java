/*
 * Changes status bar color, translucency, icon darkness and view spacing for an activity's window.
 * Icon darkness is chosen by ROM. Flyme and MIUI get hidden vendor fields set through reflection;
 * other ROMs get the Android 6.0 light-status-bar flag. Each path returns whether it applied.
 * isDarkIconSupported tells StatusBarHelper whether any path can work. applyStatusBarMargin pushes
 * a view below the bar that setTranslucentStatus lets layout extend under.
 */
package com.solvilix.biz.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description: a kits for status bar
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        // Below Android 5.0 nothing happens. The flag is needed for the window to paint the bar
        // background in the given color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            
            View decorView = window.getDecorView();
            // Existing visibility bits are kept and the layout flags are OR-ed in. Content then
            // lays out behind the status bar, which is made transparent.
            int option = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static boolean setDarkStatusIcons(Activity activity,boolean darkIcon) {
        // Flyme is checked before MIUI. The vendor paths return false when their hidden fields are
        // missing, and the fallback returns false below Android 6.0.
        if (isFlyme()) {
            return setMeizuDarkIcons(activity,darkIcon);
        } else if (isMiui()) {
            return setMiuiDarkIcons(activity,darkIcon);
        } else {
            return setMarshmallowDarkIcons(activity,darkIcon);
        }
    }

    public static void applyStatusBarMargin(Activity activity, View view) {
        if (view != null) {
            // Assumes margin-type layout params. The params are changed in place, and the bar
            // height is added to the current top margin, so each call adds it again.
            ViewGroup.MarginLayoutParams originParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            originParams.setMargins(originParams.leftMargin,
                    originParams.topMargin + getStatusBarHeight(activity),
                    originParams.rightMargin,
                    originParams.bottomMargin);
        }
    }

    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name and returns it in
        // pixels.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格 可以用来判断是否为Flyme用户
     * 
     * @param dark　是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMeizuDarkIcons(Activity activity, boolean dark) {
        // Stays false if any reflective step throws, e.g. on a ROM without these fields.
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Setting ORs the bit in and clearing ANDs its complement, leaving other vendor bits
            // unchanged. The attributes must then be written back for the window to apply them.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    /**
     * 设置状态栏图标为深色和miui特定的文字风格： 可以用来判断是否为 MIUI 用户
     * 
     * @param darkIcon　是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回 true
     */
    private static boolean setMiuiDarkIcons(Activity activity, boolean darkIcon) {
        boolean result = false;
        Window window = activity.getWindow();
        View dView = window.getDecorView();
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags takes a value and a mask: the flag as both sets the dark bit, while 0
            // with the flag as mask clears only that bit.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkIcon) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);// 黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);// 清除黑色字体
            }
            // Success is recorded once the vendor call returns. On Android 6.0 and later the
            // standard flag is also toggled, without affecting the result.
            result = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkIcon) {
                    dView.setSystemUiVisibility(dView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    dView.setSystemUiVisibility(dView.getSystemUiVisibility()
                            & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和android6.0的文字风格
     * 
     * @param darkIcon　是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMarshmallowDarkIcons(Activity activity, boolean darkIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            if (darkIcon) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Clears the flag by De Morgan, since ~(~v | F) equals v & ~F. For example, v =
                // 0x2400 with F = 0x2000 gives 0x0400.
                decor.setSystemUiVisibility(~(~decor.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前系统是否支持更改状态栏图标
     */
    static boolean isDarkIconSupported() {
        // Android 6.0 and later always qualify through the standard flag, 5.x only on Flyme or
        // MIUI, and older versions never.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上，特定rom可支持
            if (isFlyme() || isMiui()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFlyme() {
        return RomUtils.isFlyme();
    }

    private static boolean isMiui() {
        return RomUtils.isMiui();
    }

}
