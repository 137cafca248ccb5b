/*
 * Lets the user write an example sentence and its translation for a phrase, creating a new example
 * or editing one according to the intent action set by createIntent or editIntent. onCreate reads
 * the phrase list and optional example from JSON extras, shows phrase 0 in the header row and adds
 * hidden rows for the rest. PhraseClickListener expands and collapses those rows and swaps a
 * tapped phrase into index 0, so index 0 holds the selected phrase. Publish validates both fields,
 * calls the API off the main thread, updates ExampleCache and returns the example as JSON in the
 * result intent.
 */
package com.solvilix.sentence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.ExampleCache;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SentenceMakingActivity extends SentenceActivity {
    private TextView phraseText;
    private TextView phraseDef;
    private EditText sentenceEdit;
    private EditText translationEdit;
    private LinearLayout phraseContainer;
    private LinearLayout translationContainer;
    private LinearLayout addTranslateButton;
    private ImageView arrowImage;
    private ImageView sentencePen;
    private ImageView translationPen;
    /**
     * Starts true while the extra phrase rows are hidden; true means the next header tap expands
     * them, false means it collapses them.
     */
    private boolean expanded = true;
    private RotateAnimation expandAnimation;
    private RotateAnimation collapseAnimation;
    private PhraseClickListener phraseClickListener;
    /**
     * Index 0 is the phrase shown in the header and whose id is sent on publish; index i for i >=
     * 1 matches the row tagged i and child i of phraseContainer. onCreate replaces this list with
     * the parsed extra, which may leave it null.
     */
    private List<IdTextHolder> phrases = new ArrayList<IdTextHolder>();
    /**
     * Either "create_example" or "edit_example" as set by the static intent builders; any other
     * value makes publish do nothing.
     */
    private String action;
    /**
     * Parsed only in edit mode; its id selects the example to update.
     */
    private ExampleData example;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_sentence_making);

        phraseClickListener = new PhraseClickListener();
        AddTranslateListener addTranslateListener = new AddTranslateListener();
        SentenceFocusListener sentenceFocusListener = new SentenceFocusListener();
        TranslationFocusListener translationFocusListener = new TranslationFocusListener();
        ParentTouchListener parentTouchListener = new ParentTouchListener();

        phraseText = (TextView) findViewById(SentenceResources.IdRes2.phrase_text);
        phraseDef = (TextView) findViewById(SentenceResources.IdRes2.phrase_def);
        phraseContainer = (LinearLayout) findViewById(SentenceResources.IdRes2.phrase_container);
        arrowImage = (ImageView) findViewById(SentenceResources.IdRes2.arrow);
        translationContainer = (LinearLayout) findViewById(SentenceResources.IdRes2.translation_contrainer);
        translationEdit = (EditText) findViewById(SentenceResources.IdRes2.edit_translate);
        sentencePen = (ImageView) findViewById(SentenceResources.IdRes2.sentence_pen);
        translationPen = (ImageView) findViewById(SentenceResources.IdRes2.translation_pen);
        sentenceEdit = (EditText) findViewById(SentenceResources.IdRes2.edit_sentence);
        sentenceEdit.setOnFocusChangeListener(sentenceFocusListener);
        sentenceEdit.setOnTouchListener(parentTouchListener);
        translationEdit.setOnFocusChangeListener(translationFocusListener);
        translationEdit.setOnTouchListener(parentTouchListener);
        addTranslateButton = (LinearLayout) findViewById(SentenceResources.IdRes2.add_translate);
        addTranslateButton.setOnClickListener(addTranslateListener);
        RelativeLayout firstPhrase = (RelativeLayout) findViewById(SentenceResources.IdRes2.first_phrase);
        // Tag 0 marks the header, for which PhraseClickListener toggles expansion instead of
        // swapping phrases.
        firstPhrase.setTag(0);
        firstPhrase.setOnClickListener(phraseClickListener);

        // These extra keys must match the ones written by createIntent and editIntent.
        phrases = Model.fromJsonToList(getIntent().getStringExtra("phrase_data_list"), IdTextHolder.class);

        if (phrases != null && !phrases.isEmpty()) {
            phraseText.setText(phrases.get(0).text);
            phraseDef.setText(phrases.get(0).note);
        }

        action = getIntent().getAction();
        if (StringUtils.equals(action, "edit_example")) {
            example = Model.fromJson(getIntent().getStringExtra("sentence_example"), ExampleData.class);
            sentenceEdit.setText(example.getOriginal());
            // Setting the selection to the text length puts the cursor after the prefilled text.
            sentenceEdit.setSelection(example.getOriginal().length());
            translationEdit.setText(example.getTranslation());
            translationEdit.setSelection(example.getTranslation().length());

            // In edit mode the add-translation button gets an edit-translation caption and its
            // icon is hidden.
            TextView addText = (TextView)addTranslateButton.findViewById(SentenceResources.IdRes2.add_text);
            ImageView addImg = (ImageView)addTranslateButton.findViewById(SentenceResources.IdRes2.add_img);
            addText.setText("编辑翻译");
            addImg.setVisibility(View.GONE);
        }

        // The arrow is hidden in edit mode or when there is at most one phrase to show.
        if (StringUtils.equals(action, "edit_example")
            || (phrases != null && phrases.size() <= 1)) {
            arrowImage.setVisibility(View.INVISIBLE);
        }
        // The animations are built before any header tap can use them.
        initAnimations();

        // Rows for phrases 1 to n-1 are appended after the header; a list of 3 adds two hidden
        // rows tagged 1 and 2.
        addPhraseViews(phrases);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SentenceResources.MenuRes.biz_sentence_actionbar_new_sentence, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Publish dispatches on the intent action; super is called for every item, publish
        // included.
        if (id == SentenceResources.IdRes2.publish) {
            if (StringUtils.equals(action, "create_example")) {
                createExample();
            } else if (StringUtils.equals(action, "edit_example")) {
                updateExample();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void createExample() {
        // Nothing happens, not even validation, when the phrase list is null or empty.
        if (phrases != null && phrases.size() > 0) {
            // Only the id of the phrase now at index 0 is sent; tapping another row moves that
            // phrase there first.
            long phraseId = phrases.get(0).id;
            String sentence = sentenceEdit.getText().toString();
            String translation = translationEdit.getText().toString();
            if (validateInput(sentence, translation)) {
                showProgressDialog();
                // The request runs on the io scheduler, results arrive on the main thread, and the
                // subscription ends at DESTROY so the callbacks do not run after the activity is
                // destroyed.
                SentenceApiClient.getInstance(this).publishSentenceExample(phraseId, sentence, translation)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SBRespHandler<Example>() {
                            @Override
                            public void onSuccess(Example example) {
                                dismissProgressDialog();
                                // A null body only dismisses the dialog and the screen stays open.
                                if (example != null) {
                                    ExampleCache cache = ExampleCache.getInstance();
                                    // The new example is appended to the cached list for its user
                                    // and sentence, and the list is written back.
                                    List<Example> cacheExamples = cache.loadExamples(example.userId, example.sentenceId);
                                    cacheExamples.add(example);
                                    cache.saveExamples(example.userId, example.sentenceId, cacheExamples);

                                    Intent intent = new Intent();
                                    intent.putExtra("sentence_example", Model.toJson(example));
                                    // Result code 33 marks a create; the edit path uses 38.
                                    setResult(33, intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // Errors that handleCommonException does not handle get a toast: a
                                // message about the limit of three sentences per phrase when
                                // isDataError1 matches, otherwise the server's message.
                                if (!handleCommonException(error)) {
                                    if (isDataError1(error)) {
                                        showToast("你最多只能给一个短语造3次句子");
                                    } else {
                                        showToast(error.getMessage());
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void updateExample() {
        // Expects edit mode, a non-empty phrase list and an example parsed in onCreate, as
        // editIntent sets up.
        long phraseId = phrases.get(0).id;
        long exampleId = example.getId();
        String sentence = sentenceEdit.getText().toString();
        String translation = translationEdit.getText().toString();
        if (validateInput(sentence, translation)) {
            showProgressDialog();
            SentenceApiClient.getInstance(this).updateSentenceExample(exampleId, phraseId, sentence, translation)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<Example>() {
                        @Override
                        public void onSuccess(Example example) {
                            dismissProgressDialog();
                            if (example != null) {
                                ExampleCache cache = ExampleCache.getInstance();
                                List<Example> cacheExamples = cache.loadExamples(example.userId, example.sentenceId);
                                // Only the first cached entry with the same id that is not a
                                // system example is patched, and only its original, originalHtml
                                // and translation; if none matches, the list is saved unchanged.
                                for (Example e : cacheExamples) {
                                    if (e.id == example.id && !e.isSys) {
                                        e.original = example.original;
                                        e.originalHtml = example.originalHtml;
                                        e.translation = example.translation;
                                        break;
                                    }
                                }
                                cache.saveExamples(example.userId, example.sentenceId, cacheExamples);

                                Intent intent = new Intent();
                                intent.putExtra("sentence_example", Model.toJson(example));
                                // Result code 38 marks an edit, letting the caller tell it apart
                                // from a create (33).
                                setResult(38, intent);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (!handleCommonException(error)) {
                                showToast(error.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Checks the sentence before the translation, so at most one toast shows; isBlank treats null,
     * empty and whitespace-only text as missing, so ("  ", "x") toasts for the sentence and
     * returns false.
     */
    private boolean validateInput(String sentence, String translation) {
        boolean rst = false;

        if (StringUtils.isBlank(sentence)) {
            showToast("请输入造句!");
        } else if (StringUtils.isBlank(translation)) {
            showToast("请输入翻译!");
        } else {
            rst = true;
        }
        return rst;
    }

    private void addPhraseViews(List<IdTextHolder> phrases) {
        if (phrases != null && phrases.size() > 1) {
            for (int i = 1; i < phrases.size(); i++) {
                // Each row is inflated without a parent, hidden until expandPhrases, tagged with
                // its index into phrases, and shares the header's click listener.
                LinearLayout view = (LinearLayout) getLayoutInflater().inflate(SentenceResources.LayoutRes2.biz_sentence_item_sentence_phrase, null);
                TextView phraseText = (TextView) view.findViewById(SentenceResources.IdRes2.phrase_text);
                TextView phraseSimpleDef = (TextView) view.findViewById(SentenceResources.IdRes2.phrase_def);
                phraseText.setText(phrases.get(i).text);
                phraseSimpleDef.setText(phrases.get(i).note);
                view.setVisibility(View.GONE);
                view.setTag(i);
                view.setOnClickListener(phraseClickListener);
                phraseContainer.addView(view);
            }
        }
    }

    private void initAnimations() {
        // Both rotations pivot on the arrow's centre (0.5 of its own width and height) and run 200
        // ms at constant speed; fillAfter holds the arrow at -180 or 0 degrees after the animation
        // ends.
        expandAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setInterpolator(new LinearInterpolator());
        expandAnimation.setDuration(200);
        expandAnimation.setFillAfter(true);
        collapseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setInterpolator(new LinearInterpolator());
        collapseAnimation.setDuration(200);
        collapseAnimation.setFillAfter(true);
    }

    /**
     * Does nothing for zero or one phrase; otherwise turns the arrow and shows every container
     * child after index 0.
     */
    private void expandPhrases() {
        if (phrases.size() > 1) {
            // Clearing the running animation first lets the new rotation start from its own start
            // angle.
            arrowImage.clearAnimation();
            arrowImage.startAnimation(expandAnimation);
            // Starts at 1 because child 0 is taken to be the header row.
            for (int i = 1; i < phraseContainer.getChildCount(); i++) {
                View view = phraseContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Mirror of expandPhrases: rotates the arrow back and hides the extra rows.
     */
    private void collapsePhrases() {
        if (phrases.size() > 1) {
            arrowImage.clearAnimation();
            arrowImage.startAnimation(collapseAnimation);
            for (int i = 1; i < phraseContainer.getChildCount(); i++) {
                View view = phraseContainer.getChildAt(i);
                view.setVisibility(View.GONE);
            }
        }
    }

    private class PhraseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tags that are not Integer are ignored.
            Object pos = v.getTag();
            if (pos instanceof Integer) {
                int position = (Integer) pos;
                if (position == 0) {
                    if (expanded) {
                        expandPhrases();
                    } else {
                        collapsePhrases();
                    }
                    expanded = !expanded;
                } else {
                    // A tap on row position swaps phrases 0 and position in both the list and the
                    // views: with [A, B, C] and a tap on row 2, the header shows C, row 2 shows A
                    // and the list becomes [C, B, A].
                    IdTextHolder fisrtPhrase = phrases.get(0);
                    IdTextHolder vPhrase = phrases.get(position);

                    // IdTextHolder.equals decides; an equal pair leaves everything unchanged.
                    if (!fisrtPhrase.equals(vPhrase)) {
                        phraseText.setText(vPhrase.text);
                        phraseDef.setText(vPhrase.note);
                        // Relies on child position of phraseContainer being the row for phrases
                        // index position.
                        LinearLayout vLayout = (LinearLayout) phraseContainer.getChildAt(position);

                        TextView pText = (TextView) vLayout.findViewById(SentenceResources.IdRes2.phrase_text);
                        TextView pDef = (TextView) vLayout.findViewById(SentenceResources.IdRes2.phrase_def);
                        pText.setText(fisrtPhrase.text);
                        pDef.setText(fisrtPhrase.note);
                        // Each remove-then-add at the same index replaces one slot, so the list
                        // size stays the same.
                        phrases.remove(0);
                        phrases.add(0, vPhrase);
                        phrases.remove(position);
                        phrases.add(position, fisrtPhrase);

                        // Flipping the flag before collapsePhrases keeps it in step with the rows
                        // now hidden, so the next header tap expands.
                        expanded = !expanded;
                        collapsePhrases();
                    }
                }
            }
        }
    }

    private class AddTranslateListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty sentence keeps the translation area closed and shows a toast asking for the
            // sentence.
            if (sentenceEdit.getText().toString().length() > 0) {
                sentencePen.setVisibility(View.INVISIBLE);
                addTranslateButton.setVisibility(View.GONE);
                translationContainer.setVisibility(View.VISIBLE);
                // The focus handler is called directly so the pen shows and the cursor moves to
                // the end even if requestFocus does not report a focus change.
                translationEdit.getOnFocusChangeListener().onFocusChange(translationEdit, true);
                translationEdit.requestFocus();
            } else {
                showToast("请输入造句!");
            }
        }
    }

    private class TranslationFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only the focused field shows its pen; on focus the cursor jumps to the end of the
            // text.
            if (hasFocus) {
                translationPen.setVisibility(View.VISIBLE);
                translationEdit.setSelection(translationEdit.getText().length());
            } else {
                translationPen.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class SentenceFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // Returning to the sentence with an empty translation folds the translation area
                // back into the add button; with text the area stays open and only its pen hides.
                if (translationEdit.getText().toString().length() <= 0) {
                    addTranslateButton.setVisibility(View.VISIBLE);
                    translationContainer.setVisibility(View.GONE);
                } else {
                    translationPen.setVisibility(View.INVISIBLE);
                }
                sentenceEdit.setSelection(sentenceEdit.getText().length());
                sentencePen.setVisibility(View.VISIBLE);
            } else {
                sentencePen.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Keeps the parent from intercepting touches while an edit field is being touched
    private class ParentTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sentenceEdit.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    sentenceEdit.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false leaves the event to the edit field's own handling, such as placing
            // the cursor.
            return false;
        }
    }

    /**
     * Builds a create-mode intent; the phrase list travels as JSON and its first entry is the one
     * preselected.
     */
    public static Intent createIntent(Context context, List<IdTextHolder> phrases) {
        Intent intent = new Intent(context, SentenceMakingActivity.class);
        intent.putExtra("phrase_data_list", Model.toJson(phrases));
        intent.setAction("create_example");
        return intent;
    }

    /**
     * Builds an edit-mode intent that carries both the example and the phrase list as JSON.
     */
    public static Intent editIntent(Context context, ExampleData example, List<IdTextHolder> phrases) {
        Intent intent = new Intent(context, SentenceMakingActivity.class);
        intent.putExtra("sentence_example", Model.toJson(example));
        intent.putExtra("phrase_data_list", Model.toJson(phrases));
        intent.setAction("edit_example");
        return intent;
    }
}
