/*
 * Shows a titled screen with two buttons that start ReviewActivity, one with the plain review
 * intent and one with the special review intent; ButterKnife wires the clicks to the annotated
 * methods.
 */
package com.solvilix.words.learning.wordtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.main.ReviewActivity;

public class WordsTestActivity extends WordsActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_test);
    getTitleBar().setTitle("单词测试");
    // bind has to follow setContentView, since the binding looks up the two buttons in the
    // inflated layout and fails if they are missing.
    ButterKnife.bind(this);
  }

  @Override
  protected Toolbar getToolbar() {
    return (Toolbar) findViewById(R.id.toolbar_white);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, WordsTestActivity.class);
  }

  @OnClick(R.id.home_word_test_today)
  public void onWordTestTodayClicked() {
    startActivity(ReviewActivity.newReviewIntent(WordsTestActivity.this));
  }

  @OnClick(R.id.home_word_test_all)
  public void onWordTestAllClicked() {
    startActivity(ReviewActivity.newSpecialReviewIntent(WordsTestActivity.this));
  }
}
