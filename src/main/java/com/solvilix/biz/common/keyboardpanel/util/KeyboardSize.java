package com.solvilix.biz.common.keyboardpanel.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardSize {

    /** A layout change at least this tall (about 80dp) is taken as the keyboard showing or hiding. */
    public static int getMinKeyboardHeight(Context context) {
        return (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
