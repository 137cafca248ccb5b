/*
 * A ProgressDialog with a message, shown cancellable by default.
 */
package com.solvilix.biz.common.cview;

import android.app.ProgressDialog;
import android.content.Context;

/** Modal "loading" dialog with an optional message. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void show(String message) {
        show(message, true);
    }

    /**
     * The message and cancellable flag are set before show, so the dialog opens with both applied.
     */
    public void show(String message, boolean cancelable) {
        setMessage(message);
        setCancelable(cancelable);
        show();
    }
}
