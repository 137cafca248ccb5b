package com.solvilix.biz.common.cview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** A text field of the app's forms. */
public class SBTextInputView extends AppCompatEditText {

    public SBTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
