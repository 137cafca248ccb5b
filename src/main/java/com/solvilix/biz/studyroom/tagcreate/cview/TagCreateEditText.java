/*
 * Reports the tag input's text to a single listener, trimmed of surrounding whitespace: once when
 * the keyboard's action or enter key fires, and again after every edit. setOnTagCreateListener
 * sets the editor action listener and adds a text watcher. A second call replaces the action
 * listener but adds another watcher, so the earlier listener still hears text changes.
 */
package com.solvilix.biz.studyroom.tagcreate.cview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The tag input: the enter key hands on the typed tag, and each change of the text hands on the
 * text typed so far.
 */
public class TagCreateEditText extends AppCompatEditText {

    public interface OnTagCreateListener {
        void onTagCreate(String tag);

        void onInputChanged(String tag);
    }

    public TagCreateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagCreateListener(final OnTagCreateListener listener) {
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions arrive with a null event. A hardware enter key sends both
                // a down and an up event, so only the down is let through and the tag is reported
                // once per press.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onTagCreate(getText().toString().trim());
                }
                // Returning true marks every action as handled, so the default handling, such as
                // moving focus on next or hiding the keyboard on done, does not run.
                return true;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including one that empties the field, in which case the
                // listener gets an empty string.
                listener.onInputChanged(s.toString().trim());
            }
        });
    }
}
