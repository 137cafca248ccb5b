/*
 * Shows or hides the opening screen of the test and passes taps on its start button to the
 * listener.
 */
package com.solvilix.words.pretest.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.pretest.presenter.PretestViewListener;

/**
 * 摸底测试 -> 开始页面.
 */
public class PretestStartView extends AbstractLoadingView<PretestViewListener> {

    private View startLayout;

    public PretestStartView(Activity activity) {
        super(activity);
        startLayout = activity.findViewById(R.id.pretest_start_layout);
        // The button is only needed for its click handler, so it is not kept as a field.
        Button startButton = (Button) activity.findViewById(R.id.pretest_start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setComponent has been called does nothing, since no listener is
                // there to receive it.
                if (getComponent() != null) {
                    getComponent().onStartClicked();
                }
            }
        });
    }

    public void setVisible(boolean visible) {
        startLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
