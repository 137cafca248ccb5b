/*
 * Lists the reset terms from a string array as numbered checkbox rows and enables the confirm
 * button only while every box is checked. Pressing confirm shows the single ClearLexiconDialog
 * created in onCreate.
 */
package com.solvilix.words.lexicon;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.lexicon.list.ClearLexiconDialog;

/**
 * 词库重置
 */
public class LexiconResetActivity extends WordsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  private LinearLayout container;

  private Button confirmButton;

  private ClearLexiconDialog resetDialog;

  private CheckBox[] checkBoxes;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lexicon_reset);
    resetDialog = new ClearLexiconDialog();
    container = (LinearLayout) findViewById(R.id.container_reset_terms);
    confirmButton = (Button) findViewById(R.id.confirm);
    confirmButton.setOnClickListener(this);
    populateTerms();
  }

  private void populateTerms() {
    String[] termArray = getResources().getStringArray(R.array.text_reset_terms_group);
    if (termArray != null) {
      // Sized to the term array and filled in row order, so onCheckedChanged can scan every row.
      checkBoxes = new CheckBox[termArray.length];
      for (int i = 0; i < termArray.length; i++) {
        View view =
            LayoutInflater.from(LexiconResetActivity.this).inflate(R.layout.item_reset_lexicon_term, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        TextView posTextView = (TextView) view.findViewById(R.id.pos);
        TextView contentTextView = (TextView) view.findViewById(R.id.content);
        checkBox.setOnCheckedChangeListener(this);
        // Rows are numbered from 1, so the first term reads "1.".
        posTextView.setText(String.format("%s.", i + 1));
        contentTextView.setText(termArray[i]);
        checkBoxes[i] = checkBox;
        container.addView(view);
      }
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.confirm) {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      // The same dialog instance is reused; the isAdded check keeps a second tap from showing it
      // twice.
      if (!resetDialog.isAdded()) {
        resetDialog.show(fragmentTransaction, "dialog");
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    // Rescans every box on each change: one unchecked box disables confirm, and only when all are
    // checked is it enabled. With no terms no change ever fires, so the button keeps the state the
    // layout gives it.
    for (CheckBox checkBox : checkBoxes) {
      if (!checkBox.isChecked()) {
        confirmButton.setEnabled(false);
        return;
      }
    }
    confirmButton.setEnabled(true);
  }
}
