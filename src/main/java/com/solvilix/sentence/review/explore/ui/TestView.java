/*
 * Runs the test screen for one sentence. start() attaches the presenter's keyboard listener, fills
 * a flow layout with hint words and blank answer fields chosen by mode, then focuses the first
 * blank to raise the keyboard. Keyboard show and hide callbacks drive the tip buttons through
 * setState. The hide callback also releases any answer that submitAnswer held back into
 * presenter.search. Finishing every blank reports a true result to the presenter, and a tip-button
 * tap reports a false one. start() only shows the root view when no presenter is set; stop()
 * detaches the listener and clears every per-sentence flag through reset().
 */
package com.solvilix.sentence.review.explore.ui;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.image.KeyboardVisibilityDetector;
import com.solvilix.sentence.R;
import com.solvilix.sentence.content.AnswerView;
import com.solvilix.sentence.content.AnswerViewManager;
import com.solvilix.sentence.content.SentenceContent;
import com.solvilix.sentence.model.SentenceInfo;
import com.solvilix.sentence.parts.BlankText;
import com.solvilix.sentence.parts.PlainText;
import com.solvilix.sentence.parts.TextItem;
import com.solvilix.sentence.parts.TextValue;
import com.solvilix.sentence.parts.WrappedText;
import com.solvilix.sentence.review.explore.AudioView;
import com.solvilix.words.misc.cview.JustifyFlowLayout;

import org.apache.commons.lang.StringUtils;

public class TestView extends BaseView implements View.OnClickListener, AudioView {

  private View rootView;
  private View testView;
  private JustifyFlowLayout contentLayout;
  private TextView translationView;


  private TextView tipOperationView;
  private Button longTipsButton;
  private Button shortTipsButton;

  private ImageButton soundButton;
  private ImageButton noSoundButton;

  private TextView answerView;
  private View hintAnswerView;

  private Presenter presenter;
  private AnswerViewManager answerViewManager;

  /**
   * Input held back by submitAnswer while the keyboard is shown; it is searched on the next
   * keyboard hide, but only if pendingSubmit is set and the text is not blank.
   */
  private String pendingAnswer = "";
  /**
   * Last state passed to setState; the delayed tip runnable reads it when it runs, so only the
   * latest state set within the 100 ms delay takes effect.
   */
  private int state = KEYBOARD_DOWN;
  /**
   * Set by the complete callback so the next keyboard hide moves to the next sentence instead of
   * showing the long tip.
   */
  private boolean needsFocus = false;
  private boolean pendingSubmit = false;
  /**
   * True while a delayed tip runnable is posted, so at most one is pending at a time.
   */
  private boolean tipScheduled = false;

  /**
   * Set through setProgress and compared against the same constants as state; the reset value 0
   * matches none of them, so shouldBlank blanks nothing and refreshTipVisibility leaves the sound
   * buttons unchanged.
   */
  private int mode = 0;
  /**
   * Once a tip button has revealed the answer and submitted false, completing the blanks no longer
   * submits a true result.
   */
  private boolean answerShown = false;

  /**
   * These values serve both as keyboard tip states for setState and as mode values from
   * setProgress.
   */
  private static final int LEVEL_KEYBOAED_UP = 32;
  private static final int KEYBOARD_DOWN = 33;
  private static final int KEYBOARD_SHORT_TIP = 34;
  private static final int KEYBOARD_LONG_TIP = 35;


  private KeyboardVisibilityDetector.KeyboardListener keyboardListener = new KeyboardVisibilityDetector.KeyboardListener() {
    @Override
    public void onKeyboardShown(View keyboardRootView) {
      log("keyboard show");
      // A keyboard that appears hides any revealed answer and switches to the short tip.
      setAnswerVisible(false);
      setState(KEYBOARD_SHORT_TIP);
      if (presenter != null && !presenter.isSearchShowing()) {
        presenter.dismissSearch();
      }
    }

    @Override
    public void onKeyboardHidden(View keyboardRootView) {
      log("keyboard hide");
      // While the word search widget shows, a keyboard hide is ignored and pendingSubmit stays set
      // for the next hide.
      if (presenter != null && presenter.isSearchShowing()) {
        return;
      }
      if (needsFocus) {
        setState(KEYBOARD_DOWN);
        if (presenter != null) {
          // moveNext is posted so it runs after this callback and the state change have finished.
          rootView.post(new Runnable() {
            @Override
            public void run() {
              presenter.moveNext();
            }
          });
        }
        needsFocus = false;
      } else {
        setState(KEYBOARD_LONG_TIP);
      }
      if (pendingSubmit && StringUtils.isNotBlank(pendingAnswer)) {
        // Copied into a final local so the search, which runs 200 ms later, uses the text as it
        // was at hide time.
        final String answer = pendingAnswer;
        rootView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (presenter != null) {
              presenter.search(answer);
            }
          }
        }, 200);
      } else {
        if (presenter != null) {
          presenter.dismissSearch();
        }
      }

      // Cleared on both paths, so a held answer is searched at most once.
      pendingSubmit = false;
    }
  };

  private void refreshTipVisibility() {
    // Applies the short-tip state first. An unchecked sentence shows the no-sound button with the
    // sound button disabled. A checked sentence in mode LEVEL_KEYBOAED_UP shows the sound button
    // and plays the audio; in the other three listed modes it shows the no-sound button.
    setState(KEYBOARD_SHORT_TIP);
    // 发音按钮显示
    if (!presenter.getSentence().isChecked()) {
      setSoundVisible(false);
      soundButton.setEnabled(false);
    }else {
      switch (mode) {
        case LEVEL_KEYBOAED_UP:
          setSoundVisible(true);
          playSound();
          break;
        case KEYBOARD_DOWN:
        case KEYBOARD_SHORT_TIP:
        case KEYBOARD_LONG_TIP:
          setSoundVisible(false);
          break;
      }
    }
  }

  private boolean shouldBlank(TextItem textItem, int mode) {
    // Only a WrappedText whose text is not one of the sentence's phrase keys can be blanked; the
    // mode then decides. For example, in KEYBOARD_LONG_TIP a WrappedText "dog" is blanked, unless
    // a phrase key " dog " trims to "dog", in which case it stays a hint.
    boolean blank = false;
    if (textItem instanceof WrappedText
        && !containsWord(presenter.getSentence(), textItem.toString())) {
      switch (mode) {
        case LEVEL_KEYBOAED_UP:
        case KEYBOARD_DOWN:
          blank = textItem instanceof PlainText;
          break;
        case KEYBOARD_SHORT_TIP:
          blank = !(textItem instanceof PlainText);
          break;
        case KEYBOARD_LONG_TIP:
          blank = true;
          break;
      }
    }
    return blank;
  }

  private boolean containsWord(SentenceInfo sentence, String word) {
    for (String phrase : sentence.getPhrases().keySet()) {
      // Each key is trimmed but word is not; the comparison is exact and case-sensitive.
      if (phrase.trim().equals(word)) return true;
    }
    return false;
  }

  public TestView(LayoutInflater inflater, ViewGroup container) {
    // Inflated without attaching, so that the view is added to container by hand at the end of the
    // constructor.
    rootView = inflater.inflate(R.layout.biz_sentence_fragment_test, container, false);
    testView = rootView.findViewById(R.id.test_view);

    contentLayout = (JustifyFlowLayout) rootView.findViewById(R.id.content);
    translationView = (TextView) rootView.findViewById(R.id.translation);
    tipOperationView = (TextView) rootView.findViewById(R.id.tip_review_operation);
    // The tip string is parsed as HTML and kept spannable so its markup styling shows.
    tipOperationView.setText(Html.fromHtml(getString(rootView.getContext(), R.string.text_tip_review_operation)),
        TextView.BufferType.SPANNABLE);
    longTipsButton = (Button) rootView.findViewById(R.id.long_tips);
    shortTipsButton = (Button) rootView.findViewById(R.id.short_tips);
    soundButton = (ImageButton) rootView.findViewById(R.id.sound);
    noSoundButton = (ImageButton) rootView.findViewById(R.id.no_sound);
    answerView = (TextView) rootView.findViewById(R.id.answer);
    hintAnswerView = rootView.findViewById(R.id.hint_answer);

    longTipsButton.setOnClickListener(this);
    shortTipsButton.setOnClickListener(this);
    soundButton.setOnClickListener(this);
    noSoundButton.setOnClickListener(this);
    container.addView(rootView);
  }

  @Override
  public void start() {
    rootView.setVisibility(View.VISIBLE);
    if (presenter != null) {
      presenter.getKeyboardDetector().setListener(keyboardListener);
      if (presenter.getSentence() != null) {
        setAnswerVisible(false);
        testView.setVisibility(View.VISIBLE);
        translationView.setText(presenter.getSentence().getTranslation());
        refreshTipVisibility();
        // Order matters: the manager must be reset and given its callbacks before fillContent adds
        // answer views, and focusAnswer needs those views in place.
        setupAnswerView();
        fillContent();
        focusAnswer();
      }
    }
  }

  @Override
  public void stop() {
    rootView.setVisibility(View.GONE);
    if (presenter != null) presenter.getKeyboardDetector().setListener(null);
    reset();
  }

  @Override
  public void destroy() {
  }

  private void setupAnswerView() {
    answerViewManager = presenter.getContent();
    // Clears the answer views left from the previous sentence before new ones are added.
    answerViewManager.reset();

    answerViewManager.setCompleteCallback(new Runnable() {
      @Override
      public void run() {
        if (!answerShown && presenter != null) {
          presenter.submitResult(true);
        }
        // needsFocus is set before the keyboard is hidden, so the resulting hide callback moves to
        // the next sentence.
        needsFocus = true;
        MiscUtils.hideKeyboard(rootView.getContext(), contentLayout);
      }
    });

    answerViewManager.setHintClickListener(new AnswerViewManager.OnHintClickListener() {
      @Override
      public void onHintClick(TextView view) {
        // A hint tap submits the field's trimmed text, hides its cursor if it is editable, and
        // hides the keyboard.
        String input = view.getText().toString().trim();
        submitAnswer(input);
        if (view instanceof EditText) {
          view.setCursorVisible(false);
        }
        MiscUtils.hideKeyboard(rootView.getContext(), view);
      }
    });

    answerViewManager.setAnswerClickListener(new AnswerViewManager.OnAnswerClickListener() {
      @Override
      public void onAnswerClick(View view) {
        if (presenter != null) presenter.dismissSearch();
      }
    });
  }

  private void fillContent() {
    SentenceContent sc = SentenceContent.create(presenter.getSentence());
    // The answerView field gets the full sentence text; it stays hidden until
    // setAnswerVisible(true).
    answerView.setText(sc.getText());
    contentLayout.removeAllViews();
    // This local shadows the answerView field and holds the last view added. A BlankText adds no
    // view of its own; it sets the horizontal spacing after the preceding view to the manager's
    // space width. A leading BlankText, with no view before it, is skipped.
    TextView answerView = null;
    for (TextItem item : sc.getItems()) {
      if (item instanceof BlankText) {
        if (answerView != null) {
          ((JustifyFlowLayout.JustifyLayoutParams) answerView.getLayoutParams())
              .horizontalSpacing = answerViewManager.getSpaceWidth();
        }
        continue;
      }
      // 当前模式不需要挖空的，都直接加进Flow中
      if (shouldBlank(item, mode)) { // 需要挖空处理
        answerView = answerViewManager.addAnswerView((WrappedText) item);
      } else {
        answerView = answerViewManager.createHintView((TextValue) item);
        answerView.setTextColor(rootView.getResources().getColor(R.color.color_base_text2));
      }
      JustifyFlowLayout.JustifyLayoutParams params = new JustifyFlowLayout.JustifyLayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Bottom gravity lines up hint words and input fields along the bottom of each row.
      params.gravity = Gravity.BOTTOM;
      contentLayout.addView(answerView, params);
    }
  }

  private void focusAnswer() {
    // Focus is requested in a posted runnable, after the fields are laid out. The soft keyboard is
    // asked for only if the request succeeds; with no current answer nothing is posted.
    answerViewManager.focusFirstAnswer();
    final AnswerView currentAnswer = answerViewManager.getCurrentAnswer();
    if (currentAnswer != null) {
      rootView.post(new Runnable() {
        @Override
        public void run() {
          if (currentAnswer.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(currentAnswer, InputMethodManager.SHOW_IMPLICIT);
          }
        }
      });
    }
  }


  /**
   * Exactly one of the sound and no-sound buttons is visible at a time.
   */
  private void setSoundVisible(boolean visible) {
    if (visible) {
      soundButton.setVisibility(View.VISIBLE);
      noSoundButton.setVisibility(View.GONE);
    } else {
      soundButton.setVisibility(View.GONE);
      noSoundButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Both tip buttons reveal the answer; the no-sound button only shows a toast.
    if (id == longTipsButton.getId()
        || id == shortTipsButton.getId()) {
      showAnswer();
    } else if (id == soundButton.getId()) {
      if (presenter != null) {
        presenter.getPlayer().playCachedFile(presenter.getSentence().getAudioUrl(), v);
      }
    } else if (id == noSoundButton.getId()) {
      presenter.showToast(R.string.text_hint_no_sound);
    }
  }

  @Override
  public void setProgress(int mode) {
    this.mode = mode;
  }

  @Override
  public void setPresenter(Presenter presenter) {
    this.presenter = presenter;
  }

  private void setAnswerVisible(boolean visible) {
    if (visible) {
      // The keyboard is hidden before the answer is shown. answerView's own visibility decides
      // whether both views are changed, which skips redundant updates.
      MiscUtils.hideKeyboard(rootView.getContext(), contentLayout);
      if (answerView.getVisibility() != View.VISIBLE) {
        hintAnswerView.setVisibility(View.VISIBLE);
        answerView.setVisibility(View.VISIBLE);
      }
    } else {
      if (answerView.getVisibility() != View.GONE) {
        hintAnswerView.setVisibility(View.GONE);
        answerView.setVisibility(View.GONE);
      }
    }
  }

  private void setState(int state) {
    // All tip views are hidden at once, and the matching one appears after 100 ms. For example,
    // setState(KEYBOARD_SHORT_TIP) followed within 100 ms by setState(KEYBOARD_LONG_TIP) posts a
    // single runnable, which shows the long tip and its operation text.
    this.state = state;
    shortTipsButton.setVisibility(View.GONE);
    longTipsButton.setVisibility(View.GONE);
    tipOperationView.setVisibility(View.GONE);
    if (!tipScheduled) {
      tipScheduled = true;
      rootView.postDelayed(new Runnable() {
        @Override
        public void run() {
          switch (TestView.this.state) {
            case KEYBOARD_SHORT_TIP:
              shortTipsButton.setVisibility(View.VISIBLE);
              break;
            case KEYBOARD_LONG_TIP:
              longTipsButton.setVisibility(View.VISIBLE);
              tipOperationView.setVisibility(View.VISIBLE);
              break;
          }
          tipScheduled = false;
        }
      }, 100);
    }
  }

  private void playSound() {
    if (presenter != null) {
      presenter.getPlayer().playCachedFile(presenter.getSentence().getAudioUrl(), soundButton);
    }
  }

  private void showAnswer() {
    // The first tap swaps in the sound button if it is hidden, and a later tap reveals the answer.
    // Every tap plays the audio and submits a false result.
    if (!isSoundVisible()) {
      setSoundVisible(true);
    } else {
      setAnswerVisible(true);
    }


    playSound();
    answerShown = true;

    if (presenter != null) {
      presenter.submitResult(false);
    }
  }

  private boolean isSoundVisible() {
    return soundButton.getVisibility() == View.VISIBLE;
  }

  /**
   * While the keyboard detector reports the keyboard shown, the input is held until the keyboard
   * has hidden.
   */
  protected void submitAnswer(String input) {
    if (presenter != null) {
      // With no presenter the input is dropped.
      if (!presenter.getKeyboardDetector().isKeyboardShown()) {
        presenter.search(input);
      } else {
        pendingSubmit = true;
        pendingAnswer = input;
      }
    }
  }

  private void reset() {
    // Returns every per-sentence flag to its initial value; mode goes back to 0, so setProgress
    // has to be called again before the next start for any blanks to appear.
    pendingAnswer = "";
    state = KEYBOARD_DOWN;
    needsFocus = false;
    pendingSubmit = false;
    tipScheduled = false;
    mode = 0;
    answerShown = false;
  }

}
