/*
 * Shows the composition part's entry screen. It has a task description whose words open a lookup
 * popup, a hint popup, a link to the answer analysis, and a button that starts the timed writing
 * screen. onPartLoaded builds every view and listener but leaves the container empty.
 * onSectionLoaded fills in the description and hint and only then attaches the entry view, so it
 * must run after onPartLoaded. The timing button reads a saved integer, keyed by exam id plus part
 * id, to decide whether to ask about resuming.
 */
package com.solvilix.biz.exam.training.training.composition;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.exam.training.R;
import com.solvilix.biz.exam.training.common.cview.HintPopup;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.helper.ConfirmDialog;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamIntroActivity;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisActivity;
import com.solvilix.biz.exam.training.training.thiz.timer.activity.ExamTimerActivity;
import com.solvilix.util.MarkdownUtils;
import com.solvilix.util.SpUtils;

/**
 * 作文入口页
 *
 */

public class ExamIntroCompositionActivity extends ExamIntroActivity implements View.OnClickListener{

    private TextView directionsLabel;
    private WordSearchingView descriptionView;
    private TextView checkAnswerView;
    private Typeface typeface;
    private View entranceView;
    private Button timingButton;

    private WordSearchingWidget searchWidget;


    private View hintLayout;
    private View hintTriggerView;
    private HintPopup hintPopup;
    private TextView hintContent;

    @Override
    protected void onPartLoaded(PartMetaData metaData) {
        // Used only for the directions label; fake bold thickens the glyphs without needing a bold
        // font file.
        typeface = TypefaceCache.getTypeface(this, "impact_0.otf");

        // Inflated with the container as parent so it gets layout params, but not attached.
        // Attaching waits until onSectionLoaded has set its text.
        entranceView = LayoutInflater.from(this).inflate(R.layout.biz_exam_training_layout_composition_entrance, container, false);
        // The hint body is inflated unattached and later handed to the hint popup as its content
        // view.
        hintLayout = View.inflate(this, R.layout.biz_exam_training_layout_hint, null);
        hintTriggerView = entranceView.findViewById(R.id.composition_entrance_view_hint);

        hintContent = (TextView) hintLayout.findViewById(R.id.layout_hint_tv_content);

        checkAnswerView = (TextView) entranceView.findViewById(R.id.composition_entrance_tv_part_reading_check_answer);
        directionsLabel = (TextView) entranceView.findViewById(R.id.composition_entrance_tv_directions_label);
        directionsLabel.setTypeface(typeface);
        directionsLabel.getPaint().setFakeBoldText(true);

        descriptionView = (WordSearchingView) entranceView.findViewById(R.id.composition_entrance_tv_description);
        descriptionView.setWordClickable(true);
        // A tapped word is passed to the lookup widget. searchWidget is assigned only after this
        // listener is set, hence the null check.
        descriptionView.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
            @Override
            public void onWordClick(View view, String word) {
                if (searchWidget != null) {
                    searchWidget.searchWord(word);
                }
            }
        });
        searchWidget = new WordSearchingWidget.Builder(ExamIntroCompositionActivity.this)
                .setPresenter(new WordSearchPresenter())
                .setListener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View anchor) {
                    }
                    @Override
                    public void onHide(View anchor) {
                    }

                    // Closing the lookup popup clears the highlighted word in the description, so
                    // no stale selection remains.
                    @Override
                    public void onDismiss(View anchor) {
                        if (descriptionView != null) {
                            descriptionView.clearSelection();
                        }
                    }
                })
                .build();

        timingButton = (Button) entranceView.findViewById(R.id.composition_entrance_btn_part_timing);
        timingButton.setOnClickListener(this);
        hintTriggerView.setOnClickListener(this);
        checkAnswerView.setOnClickListener(this);
        // Empties the inherited container. The entry view is added later, in onSectionLoaded, not
        // here.
        container.removeAllViews();

        // The popup title reads as a writing-ideas hint. Its body is hintLayout, whose text is
        // filled per section. The show and dismiss callbacks do nothing.
        hintPopup = new HintPopup.HintPopupBuilder(this)
                .setStyle(256)
                .setTitle("思路提示")
                .setIcon(ContextCompat.getDrawable(this, R.drawable.biz_exam_training_icon_big_bulb_hint))
                .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.biz_exam_training_icon_hint_close))
                .setContentView(hintLayout)
                .setListener(new HintPopup.HintPopupListener() {
                    @Override
                    public void onShow(View hintButton) {
                    }
                    @Override
                    public void onDismiss(View hintButton) {
                    }
                })
                .build();

    }

    @Override
    protected void onSectionLoaded(SectionMetaData metaData) {
        // Without a questionnaire there is no description to show, so the entry view is never
        // attached and the container stays empty.
        if (metaData == null || metaData.questionnaire == null) {
            return;
        }

        // The questionnaire description is Markdown, rendered into the word-clickable view before
        // the view is attached.
        descriptionView.setContent(MarkdownUtils.fromMarkdown(metaData.questionnaire.description));
        container.addView(entranceView);
        // section 提示 section.hint
        if (metaData.section != null) {
            hintContent.setText(MarkdownUtils.fromMarkdown(metaData.section.hint));
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the hint trigger, the answer link and the timing button, told apart
        // by view id; any other id is ignored.
        int i = view.getId();
        if (i == R.id.composition_entrance_view_hint) {
            hintPopup.show();

        } else if (i == R.id.composition_entrance_tv_part_reading_check_answer) {
            // Opens the analysis screen with the part and section metadata inherited from
            // ExamIntroActivity.
            startActivity(ExamAnalysisActivity.createIntent(this, partMeta, sectionMeta));

        } else if (i == R.id.composition_entrance_btn_part_timing) {
            // Without part metadata there is no exam id or part id to build the saved-progress key
            // from.
            if (partMeta == null) {
                return;
            }

            // The key is the plain concatenation of exam id and part id, so exam "e5" and part
            // "p2" give "e5p2". A missing key reads as the default 0 and starts the timer at once.
            // Any other value counts as an earlier session and prompts the user first.
            if (SpUtils.getInt(this, partMeta.examId + partMeta.partId, 0) == 0) {
                startActivity(ExamTimerActivity.createIntentWithSections(this, partMeta, sectionMeta));
            }else{
                // The dialog asks whether to carry on writing from last time. The positive button
                // continues the timing and the negative button restarts it.
                new ConfirmDialog(this, "接着上次继续写吗?", "继续计时", "重新计时",
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onNegativeClick(DialogInterface dialogInterface, int i) {
                                // Restart deletes the saved entry before launching, so the next
                                // tap on the button takes the no-saved-value path.
                                SpUtils.remove(ExamIntroCompositionActivity.this,
                                        partMeta.examId+partMeta.partId);
                                startActivity(ExamTimerActivity.createIntentWithSections(
                                        ExamIntroCompositionActivity.this,
                                        partMeta,
                                        sectionMeta));
                            }

                            @Override
                            public void onPositiveClick(DialogInterface dialogInterface, int i) {
                                // Continue leaves the saved entry in place and launches the same
                                // timer intent.
                                startActivity(ExamTimerActivity.createIntentWithSections(
                                        ExamIntroCompositionActivity.this,
                                        partMeta,
                                        sectionMeta));
                            }
                        }).show();
            }
        }
    }
}
