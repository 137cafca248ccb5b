/*
 * Switches the bottom action area between three mutually exclusive modes: a pair of choice
 * buttons, a detail button, or a next area, and forwards each tap to an ActionListener. The idle
 * flag is false only while the next area is shown, and hiding the whole bar resets it to true.
 * Other code reads isIdle to decide whether a right swipe may advance, and calls triggerNext to
 * advance as if the next area were tapped.
 */
package com.solvilix.words.phrase.learning.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.words.R;

public class PhraseBottomBar {

    private View root;

    private ViewGroup optionContainer;
    private ViewGroup nextContainer;
    private Button detailButton;
    private TextView activeButton;
    private TextView negativeButton;

    /**
     * True until showNextButton is called, so a fresh bar reports idle.
     */
    private boolean idle = true;

    public PhraseBottomBar(Activity activity, View root) {
        this.root = root;
        optionContainer = ((ViewGroup) this.root.findViewById(
                R.id.phrase_learning_bottom_option_container));
        nextContainer = ((ViewGroup) this.root.findViewById(
                R.id.phrase_learning_bottom_next_container));
        detailButton = ((Button) this.root.findViewById(
                R.id.phrase_learning_bottom_detail_btn));
        activeButton = ((TextView) this.root.findViewById(
                R.id.phrase_learning_bottom_active_btn));
        negativeButton = ((TextView) this.root.findViewById(
                R.id.phrase_learning_bottom_negative_btn));

        // The whole next container is the tap target, not a single button inside it.
        nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail();
                }
            }
        });

        // Both choice buttons share one callback, told apart by the boolean argument.
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChoose(true);
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChoose(false);
                }
            }
        });
    }

    /**
     * May stay null; every tap path checks it and does nothing without one.
     */
    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fires onNext even when the next area is hidden; the caller decides when that is allowed.
     */
    public void triggerNext() {
        if (listener != null) {
            listener.onNext();
        }
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * Shows only the two choice buttons with the given labels, hiding the detail button and next
     * area.
     */
    public void showOptions(String primary, String minor) {
        activeButton.setText(primary);
        negativeButton.setText(minor);
        optionContainer.setVisibility(View.VISIBLE);
        activeButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        nextContainer.setVisibility(View.GONE);
        detailButton.setVisibility(View.GONE);
        idle = true;
    }

    public void showDetailButton() {
        optionContainer.setVisibility(View.GONE);
        activeButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        nextContainer.setVisibility(View.GONE);
        detailButton.setVisibility(View.VISIBLE);
        idle = true;
    }

    /**
     * Only mode that clears idle, which lets a right swipe advance.
     */
    public void showNextButton() {
        optionContainer.setVisibility(View.GONE);
        activeButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        nextContainer.setVisibility(View.VISIBLE);
        detailButton.setVisibility(View.GONE);
        idle = false;
    }

    /**
     * Hiding resets idle, but showing again keeps the flag from before.
     */
    public void setRootVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            idle = true;
        }
    }

    /**
     * Callbacks for the detail button, the two choices (true for the primary one) and next.
     */
    public interface ActionListener {
        void onDetail();
        void onChoose(boolean primary);
        void onNext();
    }
}
