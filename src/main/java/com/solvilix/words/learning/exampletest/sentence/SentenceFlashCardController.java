/*
 * Drives one sentence flash card in the example test: it binds a sentence to the card views,
 * checks the learner's answer and animates the move to the next sentence. In mode 1 the learner
 * taps shuffled word tags, and a tap is kept only while the answer stays a correct prefix. In mode
 * 2 an AnswerViewManager lays out answer fields and reports progress, while a keyboard detector
 * swaps the next and check-answer buttons. Both paths update the match rate and start the
 * completion animation at 100, and the fly-off and fly-in animations block the next button while
 * the card changes.
 */
package com.solvilix.words.learning.exampletest.sentence;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvilix.biz.misc.image.KeyboardVisibilityDetector;
import com.solvilix.words.R;
import com.solvilix.words.common.content.AnswerViewManager;
import com.solvilix.words.common.content.ContentElement;
import com.solvilix.words.common.content.PositionedItem;
import com.solvilix.words.common.content.SpaceElement;
import com.solvilix.words.common.content.TextElement;
import com.solvilix.words.common.content.WordContent;
import com.solvilix.words.common.model.ExampleSentence2;
import com.solvilix.words.common.model.SentenceCursor;
import com.solvilix.words.learning.exampletest.ExampleTestActivity;
import com.solvilix.words.learning.exampletest.cview.TagGroupView;
import com.solvilix.words.misc.cview.JustifyFlowLayout;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SentenceFlashCardController implements View.OnClickListener,
    AnswerViewManager.ProgressListener, TagGroupView.OnTagClickListener {

  private ExampleTestActivity activity;
  private Button nextButton;
  private TextView flashWordView, chineseSentenceView, inputView,
      matchRateView, hintsView, checkAnswerView, showAnswerView;
  private ImageView rightIconView;
  private TagGroupView tagGroupView;
  private ScrollView scrollView;
  private LinearLayout containerView;
  private JustifyFlowLayout flowLayout;
  /**
   * Created only in mode 2; keeps the buttons and answer visibility in step with the soft
   * keyboard.
   */
  private KeyboardVisibilityDetector hintPopup;
  private ExampleSentence2 currentSentence;
  private AnswerViewManager cardHelper;

  private Animation flyOffAnim, flyInAnim, rightIconAnim, hideAnim;
  /**
   * Cleared when fly-off starts and set again when fly-in ends, so taps on next during a card
   * change neither mark nor advance.
   */
  private boolean nextEnabled = true;
  /**
   * Set when check-answer is tapped while the keyboard is up; the keyboard-hidden callback reruns
   * the check and clears it.
   */
  private boolean nextPending = false;
  private boolean hintHeld = false;
  /**
   * Mode 1 answer built from tapped tags, with words separated by single spaces.
   */
  private String userInput = "";
  /**
   * Lets the first card bind at once and fly in, skipping the fly-off used for later cards.
   */
  private boolean firstShow = true;
  private int mode;

  public SentenceFlashCardController(ExampleTestActivity activity, int mode) {
    this.activity = activity;
    this.nextButton = (Button) activity.findViewById(R.id.sentence_next);
    this.flashWordView = (TextView) activity.findViewById(R.id.sentence_flash_word);
    this.chineseSentenceView =
        (TextView) activity.findViewById(R.id.sentence_flash_chinese_sentence);
    this.inputView = (TextView) activity.findViewById(R.id.sentence_flash_input);
    this.rightIconView = (ImageView) activity.findViewById(R.id.sentence_right_icon);
    this.matchRateView = (TextView) activity.findViewById(R.id.sentence_flash_match_rate);
    this.hintsView = (TextView) activity.findViewById(R.id.sentence_flash_hints);
    this.checkAnswerView = (TextView) activity.findViewById(R.id.sentence_check_answer);
    this.showAnswerView = (TextView) activity.findViewById(R.id.sentence_show_answer);
    this.tagGroupView = (TagGroupView) activity.findViewById(R.id.sentence_tag_group);
    this.scrollView = (ScrollView) activity.findViewById(R.id.sentence_test_scrollview);
    this.containerView = (LinearLayout) activity.findViewById(R.id.example_test_container);
    this.flowLayout = (JustifyFlowLayout) activity.findViewById(R.id.sentence_container);

    this.nextButton.setOnClickListener(this);
    this.tagGroupView.setOnTagClickListener(this);
    this.checkAnswerView.setOnClickListener(this);

    cardHelper = new AnswerViewManager(activity);
    initAnimations();
    applyMode(mode);
  }

  private void applyMode(int mode) {
    this.mode = mode;
    if (mode == 1) {
      inputView.setVisibility(View.VISIBLE);
      tagGroupView.setVisibility(View.VISIBLE);
      hintsView.setVisibility(View.GONE);
      flowLayout.setVisibility(View.GONE);
      matchRateView.setVisibility(View.GONE);
      checkAnswerView.setVisibility(View.GONE);
    } else if (mode == 2) {
      inputView.setVisibility(View.GONE);
      tagGroupView.setVisibility(View.GONE);
      hintsView.setVisibility(View.VISIBLE);
      flowLayout.setVisibility(View.VISIBLE);
      matchRateView.setVisibility(View.VISIBLE);
      checkAnswerView.setVisibility(View.VISIBLE);

      KeyboardVisibilityDetector.KeyboardListener listener = new HintToggleListener();
      hintPopup = new KeyboardVisibilityDetector(activity,
          activity.findViewById(android.R.id.content));
      hintPopup.setListener(listener);
    }
  }

  /**
   * Only cursor index 1 shows a sentence and index 2 opens the finished page; any other index
   * leaves the card unchanged.
   */
  public void advance() {
    SentenceCursor cursor = activity.nextSentence();
    switch (cursor.getIndex()) {
      case 1:
        showSentence(cursor.getSentence());
        break;
      case 2:
        activity.openFinishedPage();
        break;
      default: break;
    }
  }

  /**
   * currentSentence is set before fly-off starts because the fly-off end handler binds whatever it
   * holds; cancelling the completion animations keeps them from running into the new card.
   */
  private void showSentence(ExampleSentence2 sentence) {
    this.currentSentence = sentence;
    rightIconAnim.cancel();
    hideAnim.cancel();
    if (!firstShow) {
      containerView.startAnimation(flyOffAnim);
    } else {
      firstShow = false;
      bindSentence(sentence);
      containerView.startAnimation(flyInAnim);
    }
  }

  /**
   * Resets the input, answer views and a 0 match rate before binding. The progress listener is
   * removed before the answer views are cleared and is reattached only by layoutWords, which runs
   * only in mode 2.
   */
  private void bindSentence(ExampleSentence2 sentence) {
    userInput = "";
    inputView.setText("");
    cardHelper.clearProgressListener();
    flowLayout.removeAllViews();
    cardHelper.reset();
    matchRateView.setText(buildMatchRateText(0));
    rightIconView.setVisibility(View.GONE);
    showAnswerView.setVisibility(View.GONE);

    this.currentSentence = sentence;
    if (sentence.annotationWords.length > 0) {
      hintsView.setText(buildHintText(sentence.annotationWords));
    }
    flashWordView.setText(sentence.word);
    chineseSentenceView.setText(sentence.translation);
    showAnswerView.setText(sentence.annotation);
    tagGroupView.setTags(sentence.shuffledWords);

    if (mode == 2) {
      // The annotation is both the revealed answer text and the source parsed into answer fields.
      WordContent content = WordContent.parse(sentence.annotation);
      layoutWords(content);
      checkAnswerView.setVisibility(View.VISIBLE);
      hintsView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Collects annotation words that start with an uppercase letter, without repeats, after a fixed
   * prefix and joined by a full-width comma; if there are none it falls back to the first word.
   * Each word must be non-empty, since its first char is read. Example: Tom, likes, Tom, Paris
   * gives the prefix then Tom，Paris.
   */
  private String buildHintText(String[] words) {
    Set<String> usedHint = new HashSet<>();
    StringBuilder builder = new StringBuilder(" 提示：");
    boolean used = false;
    boolean first = true;
    for (String word : words) {
      char initial = word.charAt(0);
      if (Character.isUpperCase(initial) && !usedHint.contains(word)) {
        if (!first) {
          builder.append("，");
        }
        builder.append(word);
        usedHint.add(word);
        first = false;
        used = true;
      }
    }
    if (!used && words.length > 0) {
      builder.append(words[0]);
    }
    return builder.toString();
  }

  /**
   * A fixed label followed by the percentage; only the number and the percent sign are tinted with
   * the red color resource.
   */
  private SpannableStringBuilder buildMatchRateText(int percent) {
    SpannableStringBuilder builder = new SpannableStringBuilder("吻合度: ");
    SpannableString percentString = new SpannableString(String.valueOf(percent) + "%");
    int color = activity.getResources().getColor(R.color.color_e55_red_te55_red);
    percentString.setSpan(new ForegroundColorSpan(color),
        0, percentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.append(percentString);
    return builder;
  }

  @Override
  public void onClick(@SuppressWarnings("NullableProblems") View v) {
    switch (v.getId()) {
      // Marks and advances only when a sentence is bound and no card change is running; the
      // keyboard is hidden in either case.
      case R.id.sentence_next:
        if (currentSentence != null) {
          if (nextEnabled) {
            activity.markFinished(currentSentence.exampleId);
            advance();
          }
          hideKeyboard(v);
        }
        break;
      case R.id.sentence_check_answer:
        onCheckAnswer();
        break;
    }
  }

  /**
   * With the keyboard down, hides the check button, toggles the answer and scrolls to the bottom;
   * the scroll is posted so it runs after the visibility change has been laid out. With the
   * keyboard up, it only hides the keyboard and defers, and HintToggleListener reruns it once the
   * keyboard is gone.
   */
  private void onCheckAnswer() {
    if (!hintHeld) {
      checkAnswerView.setVisibility(View.GONE);
      toggleShowAnswer();
      scrollView.post(new Runnable() {
        @Override public void run() {
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      });
    } else {
      hideKeyboard(nextButton);
      nextPending = true;
    }
  }

  private void toggleShowAnswer() {
    if (showAnswerView != null) {
      if (showAnswerView.getVisibility() == View.VISIBLE) {
        showAnswerView.setVisibility(View.GONE);
      } else {
        showAnswerView.setVisibility(View.VISIBLE);
      }
    }
  }

  private void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager)
        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  @Override
  public void onTagClick(String word, TagGroupView.TagView view) {
    String temp = TextUtils.isEmpty(userInput) ? (userInput + word): (userInput + " " + word);
    MatchResult result = checkInput(temp);
    if (result.passed) {
      userInput = temp;
      tagGroupView.removeTag(view);
      inputView.setText(userInput);
      matchRateView.setText(buildMatchRateText(result.matchRate));
      if (result.matchRate == 100) {
        onSentenceComplete();
      }
    }
  }

  /**
   * Mode 2 progress from the answer views; totalCursors takes the place of the expected count in
   * the same rate formula used for tags.
   */
  @Override
  public void onProgress(int totalWords, int matchedWords, int totalCursors) {
    int percent = computeMatchRate(totalWords, matchedWords, totalCursors);
    matchRateView.setText(buildMatchRateText(percent));
    if (percent == 100) {
      onSentenceComplete();
    }
  }

  /**
   * In mode 2 the check button and hints animate out and are set gone, and the keyboard is closed;
   * the tick animation runs in both modes.
   */
  private void onSentenceComplete() {
    if (mode == 2) {
      checkAnswerView.startAnimation(hideAnim);
      hintsView.startAnimation(hideAnim);
      checkAnswerView.setVisibility(View.GONE);
      hintsView.setVisibility(View.GONE);
      hideKeyboard(inputView);
    }
    rightIconView.startAnimation(rightIconAnim);
  }

  /**
   * Turns the parsed content into flow-layout views. A positioned item whose position equals the
   * next expected index becomes an answer field, other elements become plain text, and a space
   * only widens the gap after the previous view. The progress listener is attached before the
   * empty-content return, so it is set even when nothing is laid out.
   */
  protected void layoutWords(WordContent content) {
    cardHelper.setProgressListener(this);

    if (content == null || content.getSegments() == null || content.getSegments().size() <= 0) {
      return;
    }

    // positions holds 0..n-1 for the n indexed words, so answer positions are matched in ascending
    // order.
    int[] positions = new int[content.getIndexedWordCount()];
    for (int i = 0; i<content.getIndexedWordCount(); i++) {
      positions[i] = i;
    }

    TextView view = null;
    int j = 0;
    for (ContentElement element : content.getSegments()) {
      if (element instanceof SpaceElement) {
        // A space only widens the gap after the previous word
        if (view != null) {
          JustifyFlowLayout.JustifyLayoutParams params =
              (JustifyFlowLayout.JustifyLayoutParams) view.getLayoutParams();
          params.horizontalSpacing = cardHelper.getSpaceWidth();
        }
        continue;
      } else if ((element instanceof PositionedItem)) {
        PositionedItem item = (PositionedItem) element;
        if (positions.length > 0
            && positions[j] == item.getPosition()) {
          view = cardHelper.newAnswerView((PositionedItem) element);
          // j stops at the last index, so positions[j] never reads past the array.
          j = j + 1 < positions.length ? j + 1 : j;
        } else {
          // A positioned item that does not match is cast to TextElement, so it must also be a
          // text element.
          view = cardHelper.newTextView((TextElement) element);
        }
      } else {
        view = cardHelper.newTextView((TextElement) element);
      }

      JustifyFlowLayout.JustifyLayoutParams params =
          new JustifyFlowLayout.JustifyLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.BOTTOM;
      flowLayout.addView(view, params);
    }
  }

  private MatchResult checkInput(String check) {
    MatchResult result = new MatchResult();
    if (!StringUtils.isBlank(check) && currentSentence != null) {
      String[] expectedWords = currentSentence.annotationWords;
      String[] checkWords = StringUtils.split(check);
      result.passed = false;
      result.expectedCount = expectedWords.length;
      result.wordCount = checkWords.length;
      int num = Math.min(checkWords.length, expectedWords.length);
      int matchedCount = 0;
      boolean correct = true;

      for (int i=0; i< num; i++) {
        if (!StringUtils.equals(checkWords[i], expectedWords[i])) {
          correct = false;
          break;
        } else {
          matchedCount ++;
        }
      }

      result.passed = correct;
      if (result.passed && checkWords.length > expectedWords.length) {
        result.passed = false;
      }
      result.matchRate = computeMatchRate(checkWords.length, matchedCount, expectedWords.length);
      return result;
    }
    return result;
  }

  // Matched words against the mean of both word counts, as a percentage
  private int computeMatchRate(int total, int matchedCount, int expected) {
    // Example: 3 of 5 expected words typed, all matching, gives 3/(5+3)*200 = 75, and a full match
    // gives 100. With both counts 0 the double division is NaN, which the cast turns into 0.
    return (int)((double)matchedCount/(expected + total) * 200d);
  }

  /**
   * The fly-off end binds the new sentence and starts fly-in, so a card change runs fly-off, bind,
   * fly-in, with next disabled from fly-off start to fly-in end.
   */
  private void initAnimations() {
    flyOffAnim = AnimationUtils.loadAnimation(activity,
        R.anim.translate_example_test_sentence_flashcard_fly_off);
    flyOffAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        nextEnabled = false;
      }

      @Override public void onAnimationRepeat(Animation animation) {}

      @Override public void onAnimationEnd(Animation animation) {
        bindSentence(currentSentence);
        containerView.startAnimation(flyInAnim);
      }
    });

    flyInAnim = AnimationUtils.loadAnimation(activity,
        R.anim.translate_vocabulary_test_options_fly_in);
    flyInAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {}

      @Override public void onAnimationEnd(Animation animation) {
        nextEnabled = true;
      }

      @Override public void onAnimationRepeat(Animation animation) {}
    });

    rightIconAnim = AnimationUtils.loadAnimation(activity,
        R.anim.translate_example_test_sentence_right_icon_show);
    // The tick stays invisible while its show animation runs and becomes visible when it ends.
    rightIconAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        rightIconView.setVisibility(View.INVISIBLE);
      }

      @Override public void onAnimationEnd(Animation animation) {
        rightIconView.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationRepeat(Animation animation) {}
    });

    hideAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_example_test_hide);
  }

  /**
   * When the keyboard shows, next and the answer are hidden and the check button is shown. When it
   * hides, hintHeld is cleared before a deferred check reruns; otherwise onCheckAnswer would defer
   * again.
   */
  private class HintToggleListener implements KeyboardVisibilityDetector.KeyboardListener {

    @Override
    public void onKeyboardShown(View rootView) {
      hintHeld = true;
      nextButton.setVisibility(View.GONE);
      showAnswerView.setVisibility(View.GONE);
      checkAnswerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardHidden(View rootView) {
      hintHeld = false;
      nextButton.setVisibility(View.VISIBLE);
      if (nextPending) {
        onCheckAnswer();
        nextPending = false;
      }
    }
  }

  /**
   * passed defaults to false and matchRate to 0, which is what checkInput returns for blank input.
   */
  private class MatchResult {
    public boolean passed;
    public int wordCount;
    public int expectedCount;
    public int matchRate;
  }
}
