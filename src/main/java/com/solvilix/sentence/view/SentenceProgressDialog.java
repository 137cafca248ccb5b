/*
 * A non-cancelable AlertDialog whose content is a numeric progress bar inflated from a layout, and
 * callers update that bar through setProgress.
 */
package com.solvilix.sentence.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.sentence.R;

public class SentenceProgressDialog extends AlertDialog {

    private NumberProgressBar progressBar;

    public SentenceProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.biz_sentence_dialog_number_process_bar, null);
        progressBar = (NumberProgressBar) root.findViewById(R.id.progress_bar);
        // setView must come before super.onCreate, which builds the dialog content from it.
        setView(root);
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * progressBar is assigned in onCreate, so call this only after the dialog has been shown.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
