/*
 * Runs one interpreting review screen. It shows a sentence's translation and lays the sentence's
 * words out in a flow layout under a scratch mask. The learner can scratch words, reveal the
 * answer through an animated hint, record a spoken attempt, or switch to a pass/test choice panel.
 * Clicks and scratches go to the presenter set by setPresenter, which must be set before start().
 * The presenter's progress comes back as event-bus events that switch panels, color scored words
 * and drive a 500 ms timer that plays the learner's own recording. The answerRevealed and
 * showIdleRecord fields carry state between these paths, and resetViews() restores them.
 */
package com.solvilix.sentence.review.explore.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.sentence.R;
import com.solvilix.sentence.content.AnswerViewManager;
import com.solvilix.sentence.content.SentenceContent;
import com.solvilix.sentence.parts.BlankText;
import com.solvilix.sentence.parts.PlainText;
import com.solvilix.sentence.parts.TextItem;
import com.solvilix.sentence.parts.TextValue;
import com.solvilix.sentence.review.progress.ProgressValue;
import com.solvilix.sentence.review.explore.ScoreView;
import com.solvilix.words.misc.cview.JustifyFlowLayout;
import com.solvilix.sentence.view.RecorderView;
import com.solvilix.sentence.view.ScratchScrollView;
import com.solvilix.sentence.view.ScratchView;
import com.solvilix.yase.ScoreModel;

import org.apache.commons.lang.StringUtils;

public class InterpretFragment extends BaseView implements View.OnClickListener, ScoreView {

    private View rootView;
    /**
     * Null until setPresenter; start(), the scratch listener and the click handlers call it
     * directly, so it has to be set before the screen starts.
     */
    private ScoreView.Presenter listener;

    private View goRecordView;
    private View cannotRecordView;

    private TextView translationView;

    private View hintLayout;

    private View recordLayout;
    private View choiceLayout;

    private JustifyFlowLayout sentenceLayout;

    private ScratchView scratchView;

    private RecorderView recorderView;
    private TextView recordHintView;

    private View nextButtonContainer;
    private View buttonShadow;
    private View cancelView;

    private View continueView;
    private View recordFinishLayout;

    private View myRecordLayout;
    private RecorderView myRecorderView;

    private ImageButton soundButton;
    private ImageView hintImageView;

    /**
     * Set when the answer is given up through a scratch, the hint or a failing button.
     * showRecordResult reads it to choose between the single continue button and the retest/finish
     * pair.
     */
    private boolean answerRevealed = false;
    /**
     * Stays true until a scored recording arrives. After that, unscored end events keep the result
     * panel instead of returning to the idle recorder.
     */
    private boolean showIdleRecord = true;
    /**
     * Holds the first-scratch alert while it is open so repeated scratch attempts do not stack
     * dialogs; its dismiss listener sets it back to null.
     */
    private AlertDialog alertDialog = null;

    /**
     * Non-null only while the hint animation runs. startEyeAnimation ignores calls while it is
     * set, and stop() and destroy() cancel it.
     */
    private CountDownTimer eyeTimer;
    private final ScratchView.ScratchListener scratchListener = new ScratchView.ScratchListener() {

        @Override
        public void onWordScratched(String text) {
            // Only text made of ASCII letters, hyphens, apostrophes and underscores is looked up.
            // For example "don't" is searched, while "word," or a blank selection is dropped.
            if (isValidWord(text)) {
                MiscUtils.hideKeyboard(rootView.getContext(), scratchView);
                listener.search(text);
            }
        }

        // On the first scratch this shows the scratch alert and returns true; confirming it clears
        // the first-scratch flag. Otherwise it submits a wrong result, marks the answer revealed
        // and returns false.
        @Override
        public boolean canScratch() {
            if (listener.isFirstScratch()) {
                // While the alert is already open, further scratches still return true without
                // building a second dialog.
                if (alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setMessage(R.string.text_review_interpret_alert_scratch).setPositiveButton(R.string.text_review_interpret_alert_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.clearFirstScratch();
                                }
                            }).setNegativeButton(R.string.text_review_interpret_alert_cancel, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });
                    alertDialog = builder.show();
                }
                return true;
            } else {
                listener.submitResult(false);
                // For a checked sentence, the sound button is switched on here if it was off,
                // because the scratch has exposed the answer.
                if (!soundButton.isEnabled() && listener.getSentence().isChecked()) {
                    soundButton.setEnabled(true);
                }
                answerRevealed = true;
                return false;
            }
        }
    };

    private final ScratchScrollView.InterceptListener scrollListener = new ScratchScrollView.InterceptListener() {
        @Override
        public boolean shouldIntercept() {
            // The answer follows whether the scratch view reports its emphasis area as being
            // touched.
            return scratchView.isEmphasisTouched();
        }
    };

    /**
     * One-shot 500 ms timer whose ticks are ignored. When it runs out, finishCountdown() cancels
     * it and calls playRecording().
     */
    private CountDownTimer recordTimer = new CountDownTimer(500, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Just a countdown trigger.
        }

        @Override
        public void onFinish() {
            finishCountdown();
        }
    };

    /**
     * Inflates the layout and adds it to the parent. It registers this view as click listener for
     * the buttons and both recorders, while the sound button gets its own listener that calls
     * playSound.
     */
    public InterpretFragment(LayoutInflater inflater, ViewGroup parent) {
        // The attach flag is false and the view is added by hand, so rootView is the inflated
        // layout root itself.
        rootView = inflater.inflate(R.layout.biz_sentence_fragment_interpret, parent, false);
        parent.addView(rootView);

        ScratchScrollView scrollView = (ScratchScrollView) rootView.findViewById(R.id.interpret_scratch_scroll_view);
        scrollView.setListener(scrollListener);

        goRecordView = rootView.findViewById(R.id.interpret_tv_go_record);
        cannotRecordView = rootView.findViewById(R.id.interpret_tv_can_not_record);

        goRecordView.setOnClickListener(this);
        cannotRecordView.setOnClickListener(this);

        translationView = (TextView) rootView.findViewById(R.id.interpret_text_translation);

        hintLayout = rootView.findViewById(R.id.interpret_layout_hint);
        hintLayout.setOnClickListener(this);

        recordLayout = rootView.findViewById(R.id.interpret_layout_record);
        choiceLayout = rootView.findViewById(R.id.interpret_layout_choice);

        View passButton = rootView.findViewById(R.id.interpret_btn_pass);
        View skipButton = rootView.findViewById(R.id.interpret_btn_test);

        passButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        sentenceLayout = (JustifyFlowLayout) rootView.findViewById(R.id.interpret_layout_sentence);
        sentenceLayout.setVerticalSpacing(6);

        // The mask is built in code: its touch range follows the whole root and its scratch size
        // follows the sentence layout. It starts unscratchable, and start() enables it once words
        // are bound.
        scratchView = new ScratchView(rootView.getContext());

        scratchView.setTouchRangeByView(rootView);
        scratchView.setScratchSizeByView(sentenceLayout);
        scratchView.setScratchable(false, false);
        scratchView.setScratchViewListener(scratchListener);

        RelativeLayout scratchLayout = (RelativeLayout) rootView.findViewById(R.id.interpret_layout_scratch);
        scratchLayout.addView(scratchView);

        recorderView = (RecorderView) rootView.findViewById(R.id.interpret_recorder);
        recorderView.setOnClickListener(this);

        recordHintView = (TextView) rootView.findViewById(R.id.interpret_text_recoder_hint);

        nextButtonContainer = rootView.findViewById(R.id.interpret_layout_next_button_container);
        buttonShadow = rootView.findViewById(R.id.interpret_button_shadow);

        cancelView = rootView.findViewById(R.id.interpret_text_cancel);
        cancelView.setOnClickListener(this);

        continueView = rootView.findViewById(R.id.interpret_btn_continue);
        continueView.setOnClickListener(this);

        recordFinishLayout = rootView.findViewById(R.id.interpret_layout_button_record_finish);

        View retestButton = rootView.findViewById(R.id.interpret_text_retest);
        retestButton.setOnClickListener(this);

        View finishButton = rootView.findViewById(R.id.interpret_text_finish);
        finishButton.setOnClickListener(this);

        myRecordLayout = rootView.findViewById(R.id.interpret_layout_my_record);

        myRecorderView = (RecorderView) rootView.findViewById(R.id.interpret_my_recorder);
        myRecorderView.setOnClickListener(this);
        myRecorderView.setShowBeginIcon(true);

        soundButton = (ImageButton) rootView.findViewById(R.id.interpret_sound);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
            }
        });

        hintImageView = (ImageView) rootView.findViewById(R.id.interpret_image_hint);

        // Registration is what delivers the onEventMainThread handlers below; destroy()
        // unregisters.
        EventBusUtils.register(this);
    }

    @Override
    public void start() {
        // Clears the previous sentence's words and mask before the new one is bound.
        resetViews();
        rootView.setVisibility(View.VISIBLE);

        translationView.setText(listener.getSentence().getTranslation());

        SentenceContent content = SentenceContent.create(listener.getSentence());

        // A current status below 2, for example 0 or 1, passes true to setOnlyHideEmphasisWord;
        // status 2 and above passes false.
        if (listener.getCurrentItem().getStatus().getCurrent() < 2) {
            scratchView.setOnlyHideEmphasisWord(true);
        } else {
            scratchView.setOnlyHideEmphasisWord(false);
        }

        bindSentence(content);

        scratchView.setScratchable(true, false);

        // Sound stays off until a scratch, the hint or a recording result enables it for a checked
        // sentence.
        soundButton.setEnabled(false);

        // Tapped hint words are trimmed of surrounding whitespace and searched directly, without
        // the isValidWord filter used for scratched words.
        listener.getContent().setHintClickListener(new AnswerViewManager.OnHintClickListener() {
            @Override
            public void onHintClick(TextView wordView) {
                String text = StringUtils.trim(wordView.getText().toString());
                listener.search(text);
            }
        });

        // The loading indicator stays up until a ProgressValue event with code 1 or 2 dismisses
        // it.
        if (!listener.isAnswered()) {
            listener.showLoading();
        }

        // When the presenter is in choice mode, the screen opens on the pass/test panel instead of
        // the recorder.
        if (listener != null && listener.isChoiceMode()) {
            showCannotRecord();
        }
    }

    /**
     * Adds one hint view per non-blank item to the flow layout and registers each with the mask,
     * flagging PlainText items as plain. Null or empty content adds nothing and skips the height
     * adjustment.
     */
    private void bindSentence(SentenceContent content) {
        AnswerViewManager manager = listener.getContent();
        if (content == null || content.getItems() == null || content.getItems().size() <= 0) {
            return;
        }
        TextView answerWord = null;

        for (TextItem item : content.getItems()) {
            boolean isPlain = item instanceof PlainText;
            if (item instanceof BlankText) {
                // A blank widens the spacing after the preceding word
                if (answerWord != null) {
                    JustifyFlowLayout.JustifyLayoutParams lp = (JustifyFlowLayout.JustifyLayoutParams) answerWord.getLayoutParams();
                    lp.horizontalSpacing = manager.getSpaceWidth();
                }
                continue;
            }

            // Every non-blank item is cast to TextValue. Bottom gravity lines up words of
            // different heights along the bottom of their row.
            TextView wordView = manager.createHintView((TextValue) item);
            JustifyFlowLayout.JustifyLayoutParams lp = new JustifyFlowLayout.JustifyLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            sentenceLayout.addView(wordView, lp);
            maskWord(wordView, isPlain);
            answerWord = wordView;
        }

        // The mask height can only match the sentence once the words are measured, so it is set on
        // the next pre-draw. The listener removes itself so this runs once, and returning false
        // cancels that frame so it is redrawn at the new height.
        sentenceLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sentenceLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                adjustScratchHeight();
                return false;
            }
        });
    }

    @Override
    public void stop() {
        rootView.setVisibility(View.GONE);
        // Stops reference playback and cancels the own-recording timer; stopCountdown also calls
        // skip() on the presenter.
        if (listener != null) {
            listener.getPlayer().stopPlayback();
            stopCountdown();
        }
        // Cancels a running hint animation so its onFinish cannot submit a result after the screen
        // has stopped.
        if (eyeTimer != null) {
            eyeTimer.cancel();
            eyeTimer = null;
        }
        resetViews();
    }

    @Override
    public void destroy() {
        // Cancels a running hint animation as stop() does, then drops the event-bus registration
        // made in the constructor; playback is not touched here.
        if (eyeTimer != null) {
            eyeTimer.cancel();
            eyeTimer = null;
        }

        EventBusUtils.unregister(this);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        listener = presenter;
    }

    /**
     * Returns the screen to the record panel with the hint row, idle recorder text, first eye
     * frame and a fresh, opaque mask, and clears answerRevealed and showIdleRecord. Runs from both
     * start() and stop().
     */
    private void resetViews() {
        translationView.setText("");

        recordLayout.setVisibility(View.VISIBLE);
        choiceLayout.setVisibility(View.GONE);

        hintLayout.setVisibility(View.VISIBLE);
        cannotRecordView.setVisibility(View.VISIBLE);
        goRecordView.setVisibility(View.GONE);

        sentenceLayout.removeAllViews();
        // Runs from stop() too, and the presenter or its content may not exist yet, so the answer
        // view manager is reset only when both are present.
        if (listener != null) {
            AnswerViewManager answerViewManager = listener.getContent();
            if (answerViewManager != null) {
                answerViewManager.reset();
            }
        }

        scratchView.reset();
        scratchView.setVisibility(View.VISIBLE);
        scratchView.setAlpha(1.0f);

        recorderView.setIsRcording(false);

        buttonShadow.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);

        continueView.setVisibility(View.GONE);
        answerRevealed = false;

        recordFinishLayout.setVisibility(View.GONE);
        nextButtonContainer.setVisibility(View.GONE);
        recordHintView.setText(rootView.getContext().getResources().getText(R.string.text_review_interpret_recorder_normal));

        myRecordLayout.setVisibility(View.GONE);

        hintImageView.setImageResource(R.drawable.biz_sentence_icon_eye1);

        showIdleRecord = true;
    }

    @Override
    public void onClick(View v) {
        // isShown is false when the view or any ancestor is hidden, so taps on panels that were
        // just hidden are ignored.
        if (!v.isShown()) {
            return;
        }
        int id = v.getId();
        // Pass and finish submit success and move on. Test, continue and retest all submit
        // failure, mark the answer revealed and move on.
        if (id == R.id.interpret_tv_can_not_record) {
            showCannotRecord();
        } else if (id == R.id.interpret_tv_go_record) {
            showRecordEntry();
        } else if (id == R.id.interpret_layout_hint) {
            showHint();
        } else if (id == R.id.interpret_btn_pass) {
            passAnswer();
        } else if (id == R.id.interpret_btn_test) {
            showAnswer();
        } else if (id == R.id.interpret_recorder) {
            startRecording();
        } else if (id == R.id.interpret_text_cancel) {
            cancelRecording();
        } else if (id == R.id.interpret_btn_continue) {
            showAnswer();
        } else if (id == R.id.interpret_text_retest) {
            showAnswer();
        } else if (id == R.id.interpret_text_finish) {
            passAnswer();
        } else if (id == R.id.interpret_my_recorder) {
            playMyRecord();
        }
    }

    private void startRecording() {
        // Starting stops playback, gets the reference audio's duration from the player and submits
        // the sentence text with it. The recording panel appears only when a ScoreResult with code
        // 1 arrives. A tap during recording stops it.
        if (!listener.isRecording()) {
            listener.getPlayer().stopPlayback();
            int total = listener.getPlayer().getFileDuration(listener.getSentence().getAudioUrl(), 20000);
            listener.submitAnswer(listener.getSentence().getText(), total);
            resetWordColors();
        } else {
            listener.stopRecording();
        }
    }

    private void cancelRecording() {
        listener.cancelRecording();
    }

    private void playMyRecord() {
        // When not skipped, reference playback is stopped and the own recording plays at once,
        // cancelling any pending automatic play. When skipped, the tap only cancels the timer and
        // calls skip() again.
        if (!listener.isSkipped()) {
            listener.getPlayer().stopPlayback();
            finishCountdown();
        } else {
            stopCountdown();
        }
    }

    private void showHint() {
        // The first hint needs confirmation; confirming also calls clearFirstHint(), and
        // cancelling does nothing.
        if (listener.isFirstHint()) {
            new AlertDialog.Builder(rootView.getContext()).setMessage(R.string.text_review_interpret_alert_hint).setPositiveButton(R.string.text_review_interpret_alert_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startEyeAnimation();
                    listener.clearFirstHint();
                }
            }).setNegativeButton(R.string.text_review_interpret_alert_cancel, null).show();
        } else {
            startEyeAnimation();
        }
    }

    private void startEyeAnimation() {
        // A tap while the animation is running does nothing, because eyeTimer is still set.
        if (eyeTimer == null) {
            // The 400 ms timer ticks every 100 ms. The first three ticks step the eye through
            // frames 2, 3 and 4, and any later tick leaves the last frame.
            eyeTimer = new CountDownTimer(400, 100) {

                int tickCount = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount = tickCount + 1;
                    switch (tickCount) {
                        case 1:
                            hintImageView.setImageResource(R.drawable.biz_sentence_icon_eye2);
                            break;
                        case 2:
                            hintImageView.setImageResource(R.drawable.biz_sentence_icon_eye3);
                            break;
                        case 3:
                            hintImageView.setImageResource(R.drawable.biz_sentence_icon_eye4);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    // The hint counts as a failed answer: the mask fades, the hint row goes away
                    // and the answer is marked revealed. A checked sentence's audio then plays at
                    // once. Clearing eyeTimer lets a later hint run again.
                    fadeOutScratch();
                    listener.submitResult(false);
                    hintLayout.setVisibility(View.GONE);
                    answerRevealed = true;
                    eyeTimer = null;
                    if (listener.getSentence().isChecked()) {
                        soundButton.setEnabled(true);
                        playSound();
                    } else {
                        soundButton.setEnabled(false);
                    }

                }
            };
            eyeTimer.start();
        }
    }

    private void passAnswer() {
        listener.submitResult(true);
        listener.moveNext();
    }

    private void showAnswer() {
        listener.submitResult(false);
        answerRevealed = true;
        listener.moveNext();
    }

    private void showRecordEntry() {
        recordLayout.setVisibility(View.VISIBLE);
        choiceLayout.setVisibility(View.GONE);

        // The hint row comes back only while the mask is still present; once fadeOutScratch has
        // made it GONE the answer is already shown.
        if (scratchView.getVisibility() != View.GONE) {
            hintLayout.setVisibility(View.VISIBLE);
        }

        cannotRecordView.setVisibility(View.VISIBLE);
        goRecordView.setVisibility(View.GONE);

        if (listener != null) {
            listener.setChoiceMode(false);
        }
    }

    /**
     * Mirrors showRecordEntry. The mode is stored in the presenter so start() can reopen the same
     * panel for the next sentence.
     */
    private void showCannotRecord() {
        recordLayout.setVisibility(View.GONE);
        choiceLayout.setVisibility(View.VISIBLE);

        hintLayout.setVisibility(View.GONE);

        cannotRecordView.setVisibility(View.GONE);
        goRecordView.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.setChoiceMode(true);
        }
    }

    private void playSound() {
        if (listener!=null){
            // In the skipped state, the pending own-recording timer is cancelled before the
            // reference audio plays; the sound button is passed to the player with the file.
            if (listener.isSkipped()) {
                stopCountdown();
            }
            listener.getPlayer().playCachedFile(listener.getSentence().getAudioUrl(), soundButton);
        }
    }

    private void maskWord(View wordView, boolean isPlain) {
        scratchView.addScratchView(wordView, isPlain);
    }

    private void adjustScratchHeight() {
        // The cast holds because the mask was added to the RelativeLayout scratch container in the
        // constructor.
        RelativeLayout.LayoutParams scratchLp = (RelativeLayout.LayoutParams) scratchView.getLayoutParams();
        scratchLp.height = sentenceLayout.getHeight();
        scratchView.setLayoutParams(scratchLp);
        scratchView.invalidate();
    }

    protected boolean isValidWord(String word) {
        if (StringUtils.isBlank(word))
            return false;

        int len = word.length();
        for (int i = 0; i < len; i++) {
            char ch = word.charAt(i);
            // Digits, spaces and non-ASCII letters fail the check. For example "re-do" passes and
            // "x2" fails at its second character.
            boolean isValid = ch == '_' || ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ch == '-' || ch == '\'';
            if (!isValid) {
                return false;
            }
        }

        return true;
    }

    private void fadeOutScratch() {
        // After the 500 ms fade the mask becomes GONE, which showRecordEntry and showRecordIdle
        // check before showing the hint row again.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(scratchView, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scratchView.setVisibility(View.GONE);
            }
        });
        fadeOut.start();
    }

    private void colorScoredWords(ScoreModel model) {
        if (model != null && model.countOfWords() != 0) {
            // Words are matched by position: child i takes score i, up to the smaller count. With
            // 5 children and 3 scored words only the first three change, green when scoreOfWord is
            // true and red otherwise. A null model or zero words changes nothing.
            int len = Math.min(sentenceLayout.getChildCount(), model.countOfWords());
            for (int i = 0; i < len; i++) {
                View subView = sentenceLayout.getChildAt(i);
                if (subView instanceof TextView) {
                    TextView wordView = (TextView) subView;
                    int color = R.color.color_c41_red;
                    if (model.scoreOfWord(i)) {
                        color = R.color.color_298_green;
                    }
                    wordView.setTextColor(rootView.getResources().getColor(color));
                }
            }
        }
    }

    private void resetWordColors() {
        // Runs when a new recording is submitted, so colors from the previous score do not stay on
        // the words.
        for (int i = 0; i < sentenceLayout.getChildCount(); i++) {
            View subView = sentenceLayout.getChildAt(i);
            if (subView instanceof TextView) {
                TextView wordView = (TextView) subView;
                wordView.setTextColor(rootView.getResources().getColor(R.color.color_base_text2));
            }
        }
    }

    /**
     * During recording, sound, the hint row and the "cannot record" entry are all off, and only
     * the cancel action and the shadowed next area are shown.
     */
    private void showRecording(int total) {
        recorderView.startRecording(total);
        soundButton.setEnabled(false);
        hintLayout.setVisibility(View.GONE);
        buttonShadow.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        cannotRecordView.setVisibility(View.GONE);

        nextButtonContainer.setVisibility(View.VISIBLE);
        continueView.setVisibility(View.GONE);
        recordFinishLayout.setVisibility(View.GONE);

        recordHintView.setText(rootView.getContext().getResources().getText(R.string.text_review_interpret_recorder_recording));
        myRecordLayout.setVisibility(View.GONE);
    }

    private void showRecordResult() {
        // Sound is enabled only for a checked sentence, as in the hint and scratch paths.
        if (listener.getSentence().isChecked()) {
            soundButton.setEnabled(true);
        } else {
            soundButton.setEnabled(false);
        }

        recorderView.stopRecording();
        cancelView.setVisibility(View.GONE);

        recordHintView.setText(rootView.getContext().getResources().getText(R.string.text_review_interpret_recorder_redo));
        // A recording result exposes the sentence by fading the mask. answerRevealed then picks
        // which follow-up buttons appear below the learner's own recording.
        fadeOutScratch();

        if (answerRevealed) {
            continueView.setVisibility(View.VISIBLE);
            recordFinishLayout.setVisibility(View.GONE);
        } else {
            continueView.setVisibility(View.GONE);
            recordFinishLayout.setVisibility(View.VISIBLE);
        }

        myRecordLayout.setVisibility(View.VISIBLE);
    }

    private void showRecordIdle() {
        // Returns to the pre-recording panel. Unlike showRecordResult it leaves the mask in place
        // and hides the next-button area.
        recorderView.stopRecording();
        if (scratchView.getVisibility() != View.GONE) {
            hintLayout.setVisibility(View.VISIBLE);
        }
        buttonShadow.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        cannotRecordView.setVisibility(View.VISIBLE);

        nextButtonContainer.setVisibility(View.GONE);
        recordHintView.setText(rootView.getContext().getResources().getText(R.string.text_review_interpret_recorder_normal));
    }

    public void onEventMainThread(ReviewProgress progress) {
        log("MyRecordPlay event. type = " + progress.getLevel());
        // Level 1 starts the own-recorder spinner with the event's step, level 2 stops it, and
        // other levels are ignored.
        switch (progress.getLevel()) {
            case 1:
                myRecorderView.startSpinning(progress.getStep());
                break;
            case 2:
                myRecorderView.stopSpinning();
                break;
        }
    }

    public void onEventMainThread(ScoreResult event) {
        log("Record event. type = " + event.getPoints());
        switch (event.getPoints()) {
            // recording started
            case 1:
                showRecording(event.getTotal());
                break;
            // recording scored
            case 2:
                showIdleRecord = false;
                colorScoredWords(event.getModel());
                showRecordResult();
                break;
            // recording ended without a score
            case 3:
            case 4:
            case 5:
                // Before any scored result the screen returns to idle. Once a score has been
                // shown, so showIdleRecord is false, the result panel is kept instead.
                if (showIdleRecord) {
                    showRecordIdle();
                } else {
                    showRecordResult();
                }
                break;
        }
        if (listener != null) {
            // Code 1 cancels any pending own-recording play and calls skip(). Codes 4 and 5 leave
            // the timer alone. Any other code, including 2 and 3, starts the 500 ms timer. For
            // example, code 2 colors the words, shows the result, then plays the learner's
            // recording after 500 ms.
            if (event.getPoints() == 1) {
                pauseCountdown();
            }
            if (!(event.getPoints() == 1
                    || event.getPoints() == 4
                    || event.getPoints() == 5)) {
                startCountdown();
            }
        }
    }

    private void stopCountdown() {
        // Besides cancelling the timer this always calls skip() on the presenter; pauseCountdown
        // does exactly the same.
        recordTimer.cancel();
        listener.skip();
    }

    private void pauseCountdown() {
        stopCountdown();
    }

    private void startCountdown() {
        recordTimer.start();
    }

    private void finishCountdown() {
        // Reached from the timer's end and from tapping the own recording, so a manual play
        // cancels the automatic one.
        recordTimer.cancel();
        listener.playRecording();
    }

    public void onEventMainThread(ProgressValue progress) {
        // Codes 1 and 2 both prepare the recorder. Code 3 asks about the recording permission, and
        // confirming calls openAppSettings().
        switch (progress.getValue()) {
            // Either code only dismisses the loading indicator that start() showed; codes other
            // than 1 to 3 are ignored.
            case 1:
                listener.dismissLoading();
                break;
            case 2:
                listener.dismissLoading();
                break;
            case 3:
                new AlertDialog.Builder(rootView.getContext()).setMessage(R.string.text_review_interpret_alert_permission_content).setPositiveButton(R.string.text_review_interpret_alert_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.openAppSettings();
                    }
                }).setNegativeButton(R.string.text_review_interpret_alert_permission_cancel, null).show();
                break;
        }
    }
}
