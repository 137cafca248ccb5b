package com.solvilix.biz.exam.assistant.main.common.view.loading;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A loading dialog over a screen while its audio is fetched; one at a time.
 */
public class AnswerSheetHelper {

    private ProgressDialog dialog;

    public void showLoading(Activity activity) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = ProgressDialog.show(activity, null, "加载中…", true, false);
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
