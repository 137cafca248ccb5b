/*
 * Builds and shows a two-button confirmation dialog through DialogFactory each time show is
 * called. It reports which button was pressed to an optional ConfirmDialogListener; the texts and
 * the listener are fixed at construction.
 */
package com.solvilix.biz.exam.training.common.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.solvilix.biz.common.cview.DialogFactory;

/**
 * 确认对话框的辅助工具类
 *
 */
public class ConfirmDialog {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private ConfirmDialogListener listener;

    private Context context;

    public ConfirmDialog(Context context, String message, String positiveText, String negativeText, ConfirmDialogListener listener) {
        this.context = context;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog, so calling show twice shows two dialogs; returns this for
     * chaining.
     */
    public ConfirmDialog show() {
        DialogFactory.createBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so a listener needs no
                        // dismiss call of its own; with a null listener the button just closes the
                        // dialog.
                        dialog.dismiss();
                        if(listener != null){
                            listener.onNegativeClick(dialog, which);
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null){
                            listener.onPositiveClick(dialog, which);
                        }
                    }
                })
                .show();
        return this;
    }

    /**
     * Both methods receive the dialog and the button id passed to the platform's
     * DialogInterface.OnClickListener.
     */
    public interface ConfirmDialogListener {

        void onNegativeClick(DialogInterface dialog, int which);

        void onPositiveClick(DialogInterface dialog, int which);

    }
}
