/*
 * Drives an offline progress panel inside a given view: a bar, a percentage label, a hint and a
 * loading effect whose width tracks progress. setProgress passes a fraction to a ProgressAnimator,
 * which is built around a target whose getProgress and setProgress read and write the bar as a
 * 0..1 fraction. The panel starts out invisible.
 */
package com.solvilix.words.common.cview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.home.main.standard.cview.LoadingView;
import com.solvilix.words.home.main.standard.cview.ProgressAnimator;

import java.util.Locale;

public class OfflineProgressHolder {
    private LinearLayout progressRoot;
    private ProgressBar progressBar;
    private TextView hintView;
    private TextView infoView;
    private LoadingView effectView;

    public OfflineProgressHolder(View view) {
        progressRoot = (LinearLayout) view.findViewById(R.id.home_main_learning_progress_root);
        progressBar = (ProgressBar) view.findViewById(R.id.home_main_learning_progress_bar);
        hintView = (TextView) view.findViewById(R.id.home_main_learning_progress_hint);
        infoView = (TextView) view.findViewById(R.id.home_main_learning_progress_info);
        effectView = (LoadingView) view.findViewById(R.id.home_main_learning_progress_effect);

        progressController = new ProgressAnimator(new ProgressAnimator.ProgressTarget() {
            @Override
            public float getProgress() {
                // setProgress below sets the max to 100, so this reads back a fraction, e.g.
                // 37/100 = 0.37.
                return (float) progressBar.getProgress() / progressBar.getMax();
            }

            @Override
            public void setProgress(float progress) {

                // Truncated to a whole percent, so 0.376 gives 37; the label clamps the value to
                // 0..100 below.
                int value = (int) (progress * 100);

                progressBar.setMax(100);
                progressBar.setProgress(value);

                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }

                // Locale.US keeps the digits ASCII whatever the device locale is.
                infoView.setText(String.format(Locale.US, "正在离线… %d%%", value));

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) effectView.getLayoutParams();
                // The effect width is the same fraction of the bar's laid-out width: 0.5 of 600 px
                // gives 300.
                lp.width = (int) (progressBar.getWidth() * progress);
                effectView.setLayoutParams(lp);
            }
        });

        setRootVisible(false);
    }

    public void setRootVisible(boolean visible) {
        // INVISIBLE keeps the panel's space in the layout while it is hidden.
        progressRoot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        infoView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            effectView.startLoading();
        } else {
            effectView.stopLoading();
        }
    }

    public void setHintVisible(boolean visible) {
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    ProgressAnimator progressController;

    public void setProgress(int progress, int max) {
        // Float division: 30 of 120 animates toward 0.25, and a max of 0 yields Infinity or NaN.
        progressController.animateTo((float) progress / max);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    public View getView() {
        return progressRoot;
    }
}
