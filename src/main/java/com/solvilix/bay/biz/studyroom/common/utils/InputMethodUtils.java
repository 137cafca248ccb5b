/*
 * Shows or hides the soft keyboard for an EditText. Showing first requests focus and then asks
 * InputMethodManager from a posted runnable; hiding is delegated to MiscUtils.
 */
package com.solvilix.bay.biz.studyroom.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {
    public static void showKeyboard(final Context context, final EditText editText) {
        editText.requestFocus();
        // Posted so the show request runs after the focus change, not in the same call.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    public static void hideKeyboard(Context context, EditText editText) {
        com.solvilix.biz.common.utils.MiscUtils.hideKeyboard(context, editText);
    }
}
