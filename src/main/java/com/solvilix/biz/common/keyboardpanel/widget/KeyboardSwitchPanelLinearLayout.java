/*
 * A LinearLayout that works as a keyboard-switchable panel by handing its measuring, visibility
 * filtering and show/hide state to a ViewPanel created in the constructor. An idle height read
 * from the layout attributes is passed to that controller. onMeasure lets the controller rewrite
 * the measure specs before the LinearLayout measures itself. setVisibility sends every value
 * through the controller, which can drop it, while show() skips that filter by calling the
 * superclass directly and hide() leaves the work to the controller.
 */
package com.solvilix.biz.common.keyboardpanel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.keyboardpanel.KeyboardPanel;
import com.solvilix.biz.common.keyboardpanel.handler.ViewPanel;

public class KeyboardSwitchPanelLinearLayout extends LinearLayout implements KeyboardPanel{

    private ViewPanel panelController;

    public KeyboardSwitchPanelLinearLayout(Context context) {
        this(context, null);
    }

    public KeyboardSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The controller is created before any attribute is read, so setHeight has a target, and
        // it is created even when attrs is null, so the other methods never meet a null
        // controller.
        panelController = new ViewPanel(this);

        if (attrs != null) {
            TypedArray a = null;

            try {
                a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.KeyboardSwitchPanelLinearLayout, defStyleAttr, 0);

                // getDimension returns pixels as a float and the cast truncates them; a missing
                // attribute gives 0.
                int idleHeight = (int) a.getDimension(
                        ResourceIds.Styleable.KeyboardSwitchPanelLinearLayout_idle_height,
                        0.0F
                );

                // Only reached when attrs is present, so a panel built in code never gets a height
                // from here.
                panelController.setHeight(idleHeight);

            } finally {
                // Recycled in finally so the TypedArray is released even if reading throws; the
                // null check covers obtainStyledAttributes itself throwing.
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    @Override
    public boolean isShowRequested() {

        return panelController.isShowRequested();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller returns a two-element array holding the width spec first and the height
        // spec second.
        int[] measureSpecs = panelController.measure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(measureSpecs[0], measureSpecs[1]);
    }

    @Override
    public boolean isShowAllowed() {

        return panelController.isShowAllowed();
    }

    @Override
    public void setVisibility(int value) {
        // True means the controller wants the request dropped, so the real visibility stays as it
        // was.
        boolean ignore = panelController.checkVisibility(value);

        if (!ignore) {
            super.setVisibility(value);
        }
    }

    @Override
    public void show() {
        // Calls the superclass on purpose, so the checkVisibility filter in the overridden
        // setVisibility never blocks this request.
        super.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {

        panelController.hide();
    }
}
