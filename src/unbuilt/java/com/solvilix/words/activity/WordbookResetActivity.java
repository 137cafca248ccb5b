/*
 * Shows a reset button that opens a ResetDialogFragment for the book id given in the intent. When
 * the dialog calls onResetFinished, the screen returns RESULT_OK and closes. Unless the action is
 * ACTION_RESET_ONLY, it then opens the wordbook list.
 */
package com.solvilix.words.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solvilix.words.R;
import com.solvilix.words.fragment.ResetDialogFragment;

public class WordbookResetActivity extends BaseActivity implements View.OnClickListener,
        ResetDialogFragment.ResetDialogListener {
    /**
     * Only ACTION_RESET_ONLY changes behaviour; every other value, ACTION_RESET included, also
     * opens the wordbook list after a reset.
     */
    public static final int ACTION_RESET = 1;
    public static final int ACTION_RESET_ONLY = 2;

    private ResetDialogFragment resetDialog;
    private int action;


    public static Intent createIntent(Context context, long bookId, int action) {
        Intent intent = new Intent(context, WordbookResetActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("action", action);
        return intent;
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordbook_reset);

        findViewById(R.id.reset).setOnClickListener(this);

        // A missing book_id becomes -1, and a missing action becomes 0, which is treated like
        // ACTION_RESET.
        long bookId = getIntent().getLongExtra("book_id", -1);
        action = getIntent().getIntExtra("action", 0);
        resetDialog = ResetDialogFragment.newInstance(bookId);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.reset) {
            showResetDialog();
        }
    }

    public void showResetDialog() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // isAdded keeps repeated taps from showing the same dialog instance twice.
        if (!resetDialog.isAdded()) {
            resetDialog.show(transaction, "dialog");
        }
    }


    @Override public void onResetFinished() {
        setResult(RESULT_OK);
        // finish only marks the activity to close, so startActivity below still runs from this
        // context.
        finish();

        if (action != ACTION_RESET_ONLY) {
            startActivity(WordbookActivity.createIntent(this));
        }
    }

}
