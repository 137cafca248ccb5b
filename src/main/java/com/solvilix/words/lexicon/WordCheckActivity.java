/*
 * Shows words fetched from LexiconService in a two-column grid, lets the user tick words and
 * submits the ids of the ticked ones. loadWords sorts each non-empty result by measured width,
 * stores it in words, and buildWordViews builds a button and tick icon for each slot. Index i in
 * wordButtons, okIcons and words refers to the same word, so the sort has to happen before the
 * copy and the build. wordClickListener toggles a slot's tick, text color and entry in selectedIds
 * and refreshes the count text. The replace button reloads the words; confirm submits them and, on
 * success, moves to WordCheckSuccessActivity.
 */
package com.solvilix.words.lexicon;

import android.content.Intent;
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

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.LexiconService;
import com.solvilix.words.common.model.WordCheck;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class WordCheckActivity extends WordsActivity implements View.OnClickListener {
  private IndicatorWrapper indicatorWrapper;

  private LinearLayout wordsContainer;
  private Button[] wordButtons;
  private ImageView[] okIcons;

  private TextView incognizantText;
  private String relearnTextTemplate;
  private Typeface typeface;

  /**
   * Ids of the ticked words in tap order; they are removed by value when a word is unticked.
   */
  private List<Long> selectedIds = new ArrayList<>();
  private List<WordCheck> words = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_check);

    indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
    wordsContainer = (LinearLayout) findViewById(R.id.words_container);
    incognizantText = (TextView) findViewById(R.id.incongnizant);

    typeface = TypefaceCache.getTypeface(this, "NotoSans-Regular.otf");
    relearnTextTemplate = getString(R.string.text_lexicon_relearn_words);
    // Runs after relearnTextTemplate is read, because updateCount replaces the placeholder in that
    // template.
    updateCount(0);

    findViewById(R.id.confirm).setOnClickListener(this);
    findViewById(R.id.replace).setOnClickListener(this);

    loadWords();
  }

  private void loadWords() {
    showProgress();
    LexiconService.getInstance(this)
        .fetchWordChecks()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(this.<List<WordCheck>>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<List<WordCheck>>() {
          @Override
          public void onSuccess(List<WordCheck> words) {
            WordCheckActivity.this.hideProgress();
            // An empty result returns early and leaves the current words, buttons and selection as
            // they are.
            if (words.isEmpty()) {
              return;
            }
            // The old selection is cleared before new words arrive, so neither the count nor the
            // ids refer to words that are no longer shown.
            selectedIds.clear();
            WordCheckActivity.this.words.clear();
            updateCount(0);

            // Sorts the received list in place before it is copied, so the button order and the
            // word order match.
            sortWordsByWidth(words);
            WordCheckActivity.this.words.addAll(words);
            buildWordViews(WordCheckActivity.this.words);
          }

          @Override
          public void onFailure(RespException e) {
            WordCheckActivity.this.hideProgress();
            if (!WordCheckActivity.this.handleCommonException(e)) {
              WordCheckActivity.this.showToast(e.getMessage());
            }
          }
        });
  }

  private void buildWordViews(List<WordCheck> words) {
    LayoutInflater inflater = LayoutInflater.from(this);
    // Rounds up to whole rows: 5 words give 3 rows and 6 buttons, so the last button stays empty.
    int rows = (words.size() + 1) / 2;
    int wordsCount = rows * 2;
    wordButtons = new Button[wordsCount];
    okIcons = new ImageView[wordsCount];
    wordsContainer.removeAllViews();
    for (int i = 0; i < wordsCount; i = i + 2) {
      // Inflated without a parent, so the row does not get layout params from its XML root;
      // addView gives it the container's defaults.
      LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.item_word_check, null);
      wordButtons[i] = (Button) itemLayout.findViewById(R.id.left_word);
      wordButtons[i].setTypeface(typeface);
      wordButtons[i].setOnClickListener(wordClickListener);
      // Keeps each word's own casing instead of any uppercase style the button theme applies.
      wordButtons[i].setAllCaps(false);
      okIcons[i] = (ImageView) itemLayout.findViewById(R.id.left_ok);

      wordButtons[i + 1] = (Button) itemLayout.findViewById(R.id.right_word);
      wordButtons[i + 1].setTypeface(typeface);
      wordButtons[i + 1].setOnClickListener(wordClickListener);
      wordButtons[i + 1].setAllCaps(false);
      okIcons[i + 1] = (ImageView) itemLayout.findViewById(R.id.right_ok);
      wordsContainer.addView(itemLayout);
    }
    // Only the first words.size() buttons get text; a spare slot in an odd-sized list keeps the
    // layout's default text.
    for (int i = 0; i < words.size(); i++) {
      wordButtons[i].setText(StringUtils.trim(words.get(i).word));
    }
  }

  private void sortWordsByWidth(List<WordCheck> words) {
    if (words == null || words.isEmpty()) {
      return;
    }
    // Measures with a default Paint rather than the button's font and size, so the order only
    // approximates the on-screen width.
    final Paint paint = new Paint();
    Collections.sort(words, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        WordCheck word1 = (WordCheck) o1;
        WordCheck word2 = (WordCheck) o2;
        // Each width is truncated to int before subtracting, so 10.7 and 10.2 both become 10 and
        // compare equal; because the sort is stable, such words keep their server order.
        return (int) paint.measureText(word1.word) - (int) paint.measureText(word2.word);
      }
    });
  }

  private View.OnClickListener wordClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Finds the index of the tapped button by comparing references.
      for (int i = 0; i < wordButtons.length; i++) {
        if (wordButtons[i] == v) {
          // the last button of an odd-sized list has no word behind it
          long wordId = i < words.size() ? words.get(i).id : 0;
          // A visible tick means the slot is selected, so a tap on it unselects it. A spare slot
          // still flips its tick and color, but its id is never counted.
          if (okIcons[i].getVisibility() == View.VISIBLE) {
            okIcons[i].setVisibility(View.INVISIBLE);
            // set default text color
            int color =
                getResources().getColor(R.color.color_666_gray_777_gray);
            wordButtons[i].setTextColor(color);
            if (i < words.size()) {
              // wordId is a long, which cannot narrow to int, so it is boxed to Long and
              // remove(Object) deletes by value rather than by index.
              selectedIds.remove(wordId);
              updateCount(selectedIds.size());
            }
          } else {
            okIcons[i].setVisibility(View.VISIBLE);
            // set selected text color
            wordButtons[i].setTextColor(
                getResources().getColor(R.color.color_298_green_186_green));
            if (i < words.size()) {
              selectedIds.add(wordId);
              updateCount(selectedIds.size());
            }
          }
        }
      }
    }
  };

  /**
   * Puts the count into the template's {count} placeholder and renders the result as HTML; with 3
   * ticked words, "{count}" becomes "3".
   */
  private void updateCount(int count) {
    String template = Integer.toString(count);
    String text = relearnTextTemplate.replace("{count}", template);
    incognizantText.setText(Html.fromHtml(text));
  }

  private void showProgress() {
    if (indicatorWrapper != null) indicatorWrapper.showIndicator();
  }

  private void hideProgress() {
    if (indicatorWrapper != null) indicatorWrapper.hideIndicator();
  }

  private void submitSelection() {
    // With nothing ticked, no request is sent.
    if (selectedIds.isEmpty()) {
      showToast("您还没有选择单词!");
      return;
    }
    showProgressDialog();
    LexiconService.getInstance(this)
        .submitWordCheckResult(selectedIds)
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override
          public void onSuccess(JsonElement successed) {
            WordCheckActivity.this.dismissProgressDialog();
            Intent intent = new Intent(getApplicationContext(), WordCheckSuccessActivity.class);
            startActivity(intent);
            // Finishing here means Back from the success page skips the finished check.
            WordCheckActivity.this.finish();
          }

          @Override
          public void onFailure(RespException e) {
            if (!WordCheckActivity.this.handleCommonException(e)) {
              WordCheckActivity.this.showToast(e.getMessage());
            }
          }
        });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.confirm) {
      submitSelection();
    } else if (v.getId() == R.id.replace) {
      // Reloading keeps the current words and ticks when the server returns an empty list, because
      // of the early return in onSuccess.
      loadWords();
    }
  }
}
