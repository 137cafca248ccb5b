/*
 * Asks for confirmation before resetting a wordbook, identified by the id that createIntent stores
 * under "book_id". The button opens a ResetWordbookDialog built for that id. When the dialog
 * reports success through ResetListener, the screen announces a wordbook switch and returns to
 * WordbookMineActivity.
 */
package com.solvilix.words.wordbook.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;

public class WordbookResetActivity extends WordsActivity implements View.OnClickListener, ResetWordbookDialog.ResetListener {

    private ResetWordbookDialog resetDialog;

    public static Intent createIntent(Context context, long bookId) {
        Intent intent = new Intent(context, WordbookResetActivity.class);
        intent.putExtra("book_id", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_reset);

        this.findViewById(R.id.word_book_reset_btn).setOnClickListener(this);
        // A missing "book_id" extra yields -1, so the dialog is built even when the intent has no
        // id.
        this.resetDialog = ResetWordbookDialog.newInstance(this.getIntent().getLongExtra("book_id", -1));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.word_book_reset_btn) {
            this.showResetDialog();
        }
    }

    public void showResetDialog() {
        // A fresh transaction is made on every call, but it is handed to the dialog only when the
        // dialog is not already added.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Guards against adding the same fragment twice when the button is pressed again while the
        // dialog is showing.
        if (!this.resetDialog.isAdded()) {
            this.resetDialog.show(ft, "dialog");
        }
    }

    @Override
    public void onResetSuccess() {
        // Posted before navigating, so screens that listen for a wordbook switch can refresh.
        EventBusUtils.post(new WordbookSwitchEvent());
        Intent intent = new Intent(this, WordbookMineActivity.class);
        // With CLEAR_TOP, an instance of WordbookMineActivity already in the task is brought back
        // and the activities above it, this one included, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }
}
