/*
 * ViewPager that, before dispatching each touch event, uses reflection to write 0 into ViewPager's
 * private int field named E, then lets ViewPager handle the event as usual. If the field lookup or
 * the write throws, the exception is printed and dispatch still goes ahead.
 */
package com.solvilix.words.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class NestViewPager extends ViewPager {

    public NestViewPager(Context context) {
        super(context);
    }

    public NestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetScrollState();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 通过反射将ViewPager的私有字段E置为0
     */
    public void resetScrollState() {
        try {
            Field field = ViewPager.class.getDeclaredField("E");
            field.setAccessible(true);
            field.setInt(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
