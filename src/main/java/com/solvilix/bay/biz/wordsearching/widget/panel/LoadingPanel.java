/*
 * Inflates a standalone loading view holding an IndicatorWrapper; startLoading() shows its
 * indicator, and the caller places rootView on screen.
 */
package com.solvilix.bay.biz.wordsearching.widget.panel;

import android.view.View;

import com.solvilix.bay.biz.wordsearching.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;

/**
 * Encapsulate widget and behaviors of loading panel.
 */
public class LoadingPanel {

    public View rootView;
    public IndicatorWrapper loadingIndicator;

    public LoadingPanel(BizActivity context) {
        // No parent is given, so the root has no container layout params until someone adds it.
        rootView = View.inflate(context, R.layout.biz_layout_word_panel_loading, null);
        loadingIndicator = (IndicatorWrapper) rootView.findViewById(R.id.biz_word_panel_layout_loading);
    }

    public void startLoading() {
        loadingIndicator.showIndicator();
    }
}
