/*
 * Drives the finish screen of the test. It shows or hides the end layout, sets the button label
 * the caller picks, runs a counting animation for the final number and passes the button click to
 * the listener.
 */
package com.solvilix.words.pretest.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.pretest.PretestNumberView;
import com.solvilix.words.pretest.presenter.PretestViewListener;

/**
 * 摸底测试 -> 测试结束页面.
 */
public class PretestEndView extends AbstractLoadingView<PretestViewListener> {

    private View endLayout;
    private Button endButton;
    private PretestNumberView numberView;

    public PretestEndView(Activity activity) {
        super(activity);
        endLayout = activity.findViewById(R.id.pretest_end_layout);
        endButton = (Button) activity.findViewById(R.id.pretest_end_btn);
        numberView = (PretestNumberView) activity.findViewById(R.id.pretest_number_view);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before a listener is set does nothing.
                if (getComponent() != null) {
                    getComponent().onFinishClicked();
                }
            }
        });
    }

    public void setVisible(boolean visible) {
        endLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showNumber(int number) {
        numberView.setNumber(number);
        // Posting puts the animation on the view's message queue, so it starts after the new
        // number has been applied instead of inside this call.
        numberView.post(new Runnable() {
            @Override
            public void run() {
                numberView.startAnimation();
            }
        });
    }

    public void setButtonText(String text) {
        endButton.setText(text);
    }
}
