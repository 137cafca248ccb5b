/*
 * Walks the words fetched for one ExpMode, one screen per word; index and revealed are the state
 * that showReview, onClick and onActivityResult share. The list is loaded once in onCreate. Each
 * tap on next either reveals the word (spelling mode) or moves on, and moving past the last word
 * opens ExpFinishedActivity and closes this screen. The roots screen is opened for a result, so
 * the words added there are marked learned here.
 */
package com.solvilix.words.review.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.model.Model;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.common.model.ExpReview;
import com.solvilix.words.model.ExpMode;
import com.solvilix.words.model.Roots;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The experience review (ExpModeActivity): the words of the chosen category one by one, in the
 * chosen mode (spelling asks for the word before it shows it; roots and Collins add their parts).
 * After the last word ExpFinishedActivity asks for an account.
 */
public class ExpReviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_MODE = "mode";

    private ExpMode expMode;
    private List<ExpReview> reviews;
    /**
     * Position of the shown word in reviews; only showReview sets it, and onActivityResult uses it
     * to find the word whose roots were opened.
     */
    private int index;
    /**
     * False while a spelling still waits to be checked; showReview sets it true at once when the
     * mode does not ask for spelling.
     */
    private boolean revealed;

    private IndicatorWrapper indicatorWrapper;
    private TextView progressText;
    private TextView wordText;
    private TextView pronunciationText;
    private TextView definitionText;
    private EditText spellInput;
    private View rootsButton;

    /**
     * The mode travels as JSON, and onCreate reads it back with Model.fromJson.
     */
    public static Intent createIntent(Context context, ExpMode expMode) {
        return new Intent(context, ExpReviewActivity.class).putExtra(EXTRA_MODE, Model.toJson(expMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_review);
        expMode = Model.fromJson(getIntent().getStringExtra(EXTRA_MODE), ExpMode.class);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        progressText = (TextView) findViewById(R.id.progress);
        wordText = (TextView) findViewById(R.id.word);
        pronunciationText = (TextView) findViewById(R.id.pronunciation);
        definitionText = (TextView) findViewById(R.id.definition);
        spellInput = (EditText) findViewById(R.id.spell_input);
        rootsButton = findViewById(R.id.roots);
        rootsButton.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // Called last, because the reply handler writes to the views found above.
        loadReviews();
    }

    private void loadReviews() {
        indicatorWrapper.showIndicator();
        // bindUntilEvent(DESTROY) drops the reply if the activity is destroyed first, so onSuccess
        // never touches a finished screen.
        wordbookApi.fetchExpReviews(expMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<ExpReview>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<ExpReview>>() {
                    @Override
                    public void onSuccess(List<ExpReview> data) {
                        indicatorWrapper.hideIndicator();
                        reviews = data;
                        // With an empty list, showReview(0) goes straight to ExpFinishedActivity.
                        showReview(0);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        indicatorWrapper.hideIndicator();
                        handleRespException(e);
                    }
                });
    }

    private void showReview(int index) {
        // Past the last word the review ends: with 12 words, showReview(12) opens
        // ExpFinishedActivity and finishes this screen.
        if (index >= reviews.size()) {
            startActivity(new Intent(this, ExpFinishedActivity.class));
            finish();
            return;
        }
        this.index = index;
        ExpReview review = reviews.get(index);
        revealed = !expMode.spell;
        // Shown one-based, so index 0 of 12 words reads "1/12".
        progressText.setText((index + 1) + "/" + reviews.size());
        wordText.setText(review.content);
        wordText.setVisibility(revealed ? View.VISIBLE : View.INVISIBLE);
        pronunciationText.setText(review.pronunciation);
        // Collins mode adds the English definition on a new line only when it is not blank;
        // otherwise only the Chinese one shows.
        definitionText.setText(expMode.collins && StringUtils.isNotBlank(review.definitionEn)
                ? review.definitionCn + "\n" + review.definitionEn : review.definitionCn);
        spellInput.setText("");
        spellInput.setVisibility(expMode.spell ? View.VISIBLE : View.GONE);
        // The roots button shows only in roots mode and only for a word with roots, which keeps
        // the roots branch of onClick from reading null roots.
        rootsButton.setVisibility(expMode.root && review.roots != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps before the list arrives, or after the last word, do nothing.
        ExpReview review = reviews == null || index >= reviews.size() ? null : reviews.get(index);
        if (review == null) {
            return;
        }
        if (v.getId() == R.id.roots) {
            Roots roots = review.roots;
            startActivityForResult(ExpRootsActivity.createIntent(this, Model.toJson(roots.representatives),
                    roots.meaningCn, roots.content), ExpRootsActivity.REQUEST_ROOTS);
        } else if (!revealed) {
            // A spelling is checked once: the word shows, and the next tap goes on.
            revealed = true;
            wordText.setVisibility(View.VISIBLE);
            // Input is trimmed and compared without case, so " Apple " matches "apple".
            boolean right = StringUtils.equalsIgnoreCase(spellInput.getText().toString().trim(), review.content);
            showToast(right ? "拼写正确" : "正确拼写: " + review.content);
        } else {
            // Reached only once the word is revealed, so in spelling mode each word takes two taps
            // on next.
            showReview(index + 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The words added on the roots screen show as learned when it opens again.
        if (requestCode == ExpRootsActivity.REQUEST_ROOTS && data != null && reviews != null) {
            // The roots screen returns the ids of the words it added.
            long[] added = data.getLongArrayExtra(ExpRootsActivity.EXTRA_ROOTS_MODIFIED);
            for (Roots.Representative representative : reviews.get(index).roots.representatives) {
                // The OR only ever sets the flag, so a word already learned stays learned even if
                // its id is not in added.
                representative.hasLearned |= ArrayUtils.contains(added, representative.vocabularyId);
            }
        }
    }
}
