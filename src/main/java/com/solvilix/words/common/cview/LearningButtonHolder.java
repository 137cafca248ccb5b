/*
 * Looks up a learning section and its button inside a given view and exposes setters for the
 * button text, its enabled state and the section's visibility; clicks go to the listener given to
 * setListener.
 */
package com.solvilix.words.common.cview;

import android.view.View;
import android.widget.TextView;

import com.solvilix.words.R;

public class LearningButtonHolder {

    private View learningView;
    private TextView button;
    private OnActionListener listener;

    public LearningButtonHolder(View view) {
        learningView = view.findViewById(R.id.home_main_learning_learning);
        button = (TextView) view.findViewById(R.id.home_main_learning_learning_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before the button can be clicked, because the click
                // calls the listener with no null check.
                listener.onAction();
            }
        });
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    public void setLearningVisible(boolean visible) {
        // GONE, so a hidden section takes no layout space.
        learningView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onAction();
    }

}
