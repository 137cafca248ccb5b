/*
 * Runs a vocabulary check. It fetches a set of words, sorts them by a width-based score, and lays
 * them out as buttons two per row. The user toggles the words they mark, and the marked ids are
 * submitted. wordChecks, wordButtons and okIcons are index-aligned: button i shows wordChecks i,
 * and a visible okIcons i means its id is in selectedIds, whose size drives the count text.
 * Loading a new set clears the selection and re-renders every row. A successful submit hands off
 * to openNext.
 */
package com.solvilix.words.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.util.FontUtils;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.model.WordCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WordCheckActivity extends
        BaseActivity implements View.OnClickListener {

    private IndicatorWrapper indicatorWrapper;
    private LinearLayout wordsContainer;
    private TextView incongruentCountView;
    private Button confirmButton;
    private TextView replaceButton;

    private Typeface typeface;
    /**
     * Holds a "{count}" placeholder that showCount fills in and renders as HTML.
     */
    private String relearnTemplate;

    Button[] wordButtons;
    ImageView[] okIcons;

    List<Long> selectedIds = new ArrayList<Long>();
    List<WordCheck> wordChecks = new ArrayList<WordCheck>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_check);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        wordsContainer = (LinearLayout) findViewById(R.id.words_container);
        incongruentCountView = (TextView) findViewById(R.id.incongnizant);
        confirmButton = (Button) findViewById(R.id.confirm);
        replaceButton = (TextView) findViewById(R.id.replace);

        typeface = FontUtils.getTypeface(this, "NotoSans-Regular.ttf");
        relearnTemplate = getString(R.string.text_lexicon_relearn_words);

        // Must run after relearnTemplate is assigned, since showCount reads it.
        showCount(0);
        confirmButton.setOnClickListener(this);
        replaceButton.setOnClickListener(this);

        loadWords();
    }


    private void loadWords() {
        showProgress();
        ((WordbookApi) api).fetchWordChecks(this, new ModelResponseHandler(WordCheck.class) {
            @Override public void onSuccess(List<Object> objects) {
                hideProgress();
                // Ids from the previous set no longer match any shown word, so the selection is
                // reset before the new words are rendered.
                selectedIds.clear();
                showCount(selectedIds.size());

                wordChecks.clear();
                for (Object object : objects) {
                    wordChecks.add((WordCheck) object);
                }

                // Sorting before rendering keeps button i aligned with wordChecks i in displayed
                // order.
                sortWords(wordChecks);
                renderWords(wordChecks);
            }

            @Override public void onError(Exception e) {
                hideProgress();
                // Errors are shown through the indicator wrapper of this screen.
                getErrorHandler(indicatorWrapper, WordCheckActivity.this).onError(e);
            }

        });
    }


    // 点击单词时切换选中标记，并更新已选数量
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Finds the index of the tapped button. Indexes at or past wordChecks.size() are the empty
        // padding button of an odd-sized set and are ignored. Because id is a boxed Long,
        // selectedIds.remove(id) removes by value, not by position.
        @Override public void onClick(View v) {
            for (int i = 0; i < wordButtons.length; i++) {
                if (wordButtons[i] != v || i >= wordChecks.size()) {
                    continue;
                }
                Long id = wordChecks.get(i).id;
                if (okIcons[i].getVisibility() == View.VISIBLE) {
                    okIcons[i].setVisibility(View.GONE);
                    selectedIds.remove(id);
                } else {
                    okIcons[i].setVisibility(View.VISIBLE);
                    selectedIds.add(id);
                }
            }
            showCount(selectedIds.size());
        }
    };


    private void submit() {
        // An empty selection only shows a toast; no request is sent.
        if (selectedIds.isEmpty())
            showToast("您还没有选择单词!");
        else {
            showLoading();
            ((WordbookApi) api).submitWordChecks(this, selectedIds, new ModelResponseHandler() {
                @Override public void onSuccess(Object data) {
                    hideLoading();
                    openNext();
                }

                @Override public void onError(Exception e) {
                    hideLoading();
                    getErrorHandler(WordCheckActivity.this).onError(e);
                }
            });
        }
    }

    private void renderWords(List<WordCheck> wordChecks) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rounds the count up to an even number so every row has a left and a right slot: 5 words
        // give (5+1)/2*2 = 6, 4 give 4, and 0 give 0 rows.
        int size = (wordChecks.size() + 1) / 2 * 2;
        wordButtons = new Button[size];
        okIcons = new ImageView[size];
        // Rows from a previous set are removed before new ones are added.
        wordsContainer.removeAllViews();
        for (int i = 0; i < size; i += 2) {
            LinearLayout itemLayout = (LinearLayout) inflater
                    .inflate(R.layout.item_word_check, null);

            wordButtons[i] = (Button) itemLayout.findViewById(R.id.left_word);
            wordButtons[i].setTypeface(typeface);
            wordButtons[i].setOnClickListener(clickListener);
            wordButtons[i].setAllCaps(false);
            okIcons[i] = (ImageView) itemLayout.findViewById(R.id.left_ok);
            wordButtons[i + 1] = (Button) itemLayout.findViewById(R.id.right_word);
            wordButtons[i + 1].setTypeface(typeface);
            wordButtons[i+1].setOnClickListener(clickListener);
            wordButtons[i+1].setAllCaps(false);
            okIcons[i + 1] = (ImageView) itemLayout.findViewById(R.id.right_ok);

            wordsContainer.addView(itemLayout);
        }

        // Only the first wordChecks.size() buttons get a word; with an odd count the last right
        // button keeps its layout text.
        for (int i = 0; i < wordChecks.size(); i++) {
            wordButtons[i].setText(StringUtils.trim(wordChecks.get(i).word));
        }
    }

    private void sortWords(final List<WordCheck> wordChecks) {
        if (wordChecks == null || wordChecks.isEmpty())
            return;

        // One Paint at its default settings measures every word, not the buttons' typeface.
        final Paint paint = new Paint();
        Collections.sort(wordChecks, new Comparator<WordCheck>() {
            @Override public int compare(WordCheck wordCheck1, WordCheck wordCheck2) {
                // The score decides order. If breakText fits every character within 300 pixels,
                // the score is width times length: a 4-letter word 40 wide scores 160. Otherwise
                // it is (fitted characters minus width) times fitted characters: 20 fitted and 320
                // wide gives (20-320)*20 = -6000, which sorts ahead of fitting words.
                return getDistanceToOrigin(wordCheck1) - getDistanceToOrigin(wordCheck2);
            }

            int getDistanceToOrigin(WordCheck wordCheck) {
                // Each word must be non-null here; the empty-list check above does not cover null
                // words.
                int length = wordCheck.word.length();
                double measureText = paint.measureText(wordCheck.word);
                int screenLength = paint.breakText(wordCheck.word, true, 2 * 150, null);

                return (int) (length > screenLength ? (screenLength - measureText)
                        * screenLength : measureText * length);
            }

        });

    }


    private void showCount(int count) {
        String countStr = Integer.toString(count);
        // For example, with count 3, "{count}" in the template becomes "3" before HTML parsing.
        String relearnString = relearnTemplate.replace("{count}", countStr);
        incongruentCountView.setText(Html.fromHtml(relearnString));
    }

    private void showProgress() {
        if (indicatorWrapper != null)
            indicatorWrapper.showIndicator();
    }

    final void hideProgress() {
        if (indicatorWrapper != null)
            indicatorWrapper.hideIndicator();
    }

    /**
     * Confirm submits the selection, while replace fetches a fresh set of words.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.confirm)
            submit();
        else if (v.getId() == R.id.replace)
            loadWords();
    }
}
