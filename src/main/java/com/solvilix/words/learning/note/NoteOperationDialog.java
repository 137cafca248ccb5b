/*
 * Title-less dialog that offers copy and delete for a note and forwards taps and dismissal to one
 * OperationListener. Button taps do not close the dialog, so the listener has to call dismiss
 * itself. Any dismissal, including one made inside onCopy or onDelete, also reaches onDismissed.
 */
package com.solvilix.words.learning.note;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvilix.words.R;

public class NoteOperationDialog extends Dialog implements View.OnClickListener {

    private OperationListener listener;

    public NoteOperationDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_note_operation_dialog);
        TextView copy = (TextView) findViewById(R.id.operation_copy);
        TextView delete = (TextView) findViewById(R.id.operation_delete);
        copy.setOnClickListener(this);
        delete.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while no listener is set.
        switch (view.getId()) {
            case R.id.operation_copy:
                if (listener != null) {
                    listener.onCopy();
                }
                break;
            case R.id.operation_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
        }
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public interface OperationListener {

        public void onCopy();

        public void onDelete();

        public void onDismissed();
    }
}
