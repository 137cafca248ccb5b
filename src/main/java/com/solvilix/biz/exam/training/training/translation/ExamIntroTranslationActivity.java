/*
 * The translation variant of the exam intro screen. Once the parent delivers the part, it inflates
 * an entrance view holding directions, a word-lookup description, a hint button, an answer link
 * and a timing button, and it builds the hint popup and the word-search widget. When section data
 * arrives, it fills the Chinese translation, the description and the hint, and only then adds the
 * entrance view to the container. Clicks open the hint popup, the analysis screen or the timer.
 * The timer path checks a saved elapsed value and may ask whether to continue or restart.
 */
package com.solvilix.biz.exam.training.training.translation;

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
 * partMeta, sectionMeta and container are not declared here and come from ExamIntroActivity.
 */
public class ExamIntroTranslationActivity extends ExamIntroActivity implements View.OnClickListener {


    private Typeface typeface;
    private WordSearchingView descriptionView;
    private View entranceLayout;
    private View hintView;
    private TextView checkAnswerText;
    private Button timingButton;
    private TextView translationCnText;
    private TextView directionsLabel;


    /**
     * Built in onPartLoaded and shown from onClick; its content is hintLayout rather than a part
     * of the entrance view.
     */
    private HintPopup hintPopup;
    private TextView hintText;
    private View hintLayout;

    /**
     * Created in onPartLoaded; it receives the words tapped in descriptionView.
     */
    private WordSearchingWidget wordSearchingWidget;

    @Override
    protected void onPartLoaded(PartMetaData partMeta) {
        // The font file impact_0.otf is loaded through TypefaceCache and applied only to the
        // directions label.
        typeface = TypefaceCache.getTypeface(this, "impact_0.otf");
        // attachToRoot is false, so container keeps its children until removeAllViews
        // below.
        entranceLayout = LayoutInflater.from(this).inflate(R.layout.biz_exam_training_layout_translation_entrance, container, false);
        // Inflated with no parent, because this view becomes the popup's content and is never
        // added to the container.
        hintLayout = View.inflate(this, R.layout.biz_exam_training_layout_hint, null);
        hintText = (TextView) hintLayout.findViewById(R.id.layout_hint_tv_content);
        hintView = entranceLayout.findViewById(R.id.translation_entrance_view_hint);
        checkAnswerText = (TextView) entranceLayout.findViewById(R.id.translation_entrance_tv_part_check_answer);
        translationCnText = (TextView) entranceLayout.findViewById(R.id.translation_entrance_tv_translation_cn);
        directionsLabel = (TextView) entranceLayout.findViewById(R.id.translation_entrance_tv_directions_label);
        directionsLabel.setTypeface(typeface);
        // Deferred with post, so the fake-bold flag is set on a later pass of the message queue,
        // after setTypeface.
        directionsLabel.post(new Runnable() {
            @Override
            public void run() {
                directionsLabel.getPaint().setFakeBoldText(true);
            }
        });
        descriptionView = (WordSearchingView) entranceLayout.findViewById(R.id.translation_entrance_tv_description);
        descriptionView.setWordClickable(true);
        // A tapped word is searched through wordSearchingWidget. When that widget is quit, its
        // onQuit callback clears this view's word selection.
        descriptionView.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
            @Override
            public void onWordClick(View view, String word) {
                if (wordSearchingWidget != null) {
                    wordSearchingWidget.search(word);
                }
            }
        });
        wordSearchingWidget = new WordSearchingWidget.Builder(this).setPresenter(new WordSearchPresenter()).setListener(new WordSearchingWidget.Listener() {
            @Override
            public void onShow(View view) {

            }

            @Override
            public void onDismiss(View view) {

            }

            @Override
            public void onQuit(View view) {
                if (descriptionView != null) {
                    descriptionView.clearSelection();
                }
            }
        }).build();

        timingButton = (Button) entranceLayout.findViewById(R.id.translation_entrance_btn_part_timing);
        timingButton.setOnClickListener(this);
        hintView.setOnClickListener(this);
        checkAnswerText.setOnClickListener(this);
        // Empties the container now. entranceLayout is added only in onSectionLoaded, so the
        // screen stays empty until section data with a questionnaire arrives.
        container.removeAllViews();
        // The popup shows hintLayout under the title 思路提示. Its show and dismiss callbacks do
        // nothing.
        hintPopup = new HintPopup.HintPopupBuilder(this)
                .setStyle(256)
                .setTitle("思路提示")
                .setIcon(ContextCompat.getDrawable(this, R.drawable.biz_exam_training_icon_big_bulb_hint))
                .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.biz_exam_training_icon_hint_close))
                .setContentView(hintLayout)
                .setListener(new HintPopup.HintPopupListener() {
                    @Override
                    public void onShow(View view) {

                    }

                    @Override
                    public void onDismiss(View view) {

                    }
                }).build();
    }

    @Override
    protected void onSectionLoaded(SectionMetaData sectionMetaData) {
        // Returning here leaves the entrance view off the screen entirely.
        if (sectionMetaData == null || sectionMetaData.questionnaire == null) {
            return;
        }
        if (sectionMetaData.questionnaire.sections != null && !sectionMetaData.questionnaire.sections.isEmpty()) {
            // Only the first questionnaire section's content is shown. A null or empty list leaves
            // the translation text unchanged.
            translationCnText.setText(sectionMetaData.questionnaire.sections.get(0).content);
        }
        descriptionView.setContent(MarkdownUtils.fromMarkdown(sectionMetaData.questionnaire.description));
        // Attached only after its translation and description text are filled.
        container.addView(entranceLayout);

        // The hint is set independently of the entrance view. With no section, hintText keeps
        // whatever it held before.
        if (sectionMetaData.section != null) {
            hintText.setText(MarkdownUtils.fromMarkdown(sectionMetaData.section.hint));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.translation_entrance_view_hint) {
            // The popup displays hintText as filled by onSectionLoaded.
            hintPopup.show();
        } else if (id == R.id.translation_entrance_tv_part_check_answer) {
            //查看答案
            startActivity(ExamAnalysisActivity.createIntent(this, partMeta, sectionMeta));
        } else if (id == R.id.translation_entrance_btn_part_timing) {
            //开始计时
            if (partMeta == null) {
                // partMeta is needed both for the storage key and for the timer intent.
                return;
            }
            // The key is built from the expression examId + partId. A missing entry reads as 0.
            int anchorElapse = SpUtils.getInt(this, partMeta.examId + partMeta.partId, 0); //上次耗时
            // 0 also means "no record", so a stored value of exactly 0 starts the timer without
            // asking.
            if (anchorElapse == 0) {
                startActivity(ExamTimerActivity.createIntentWithSections(this, partMeta, sectionMeta));
            } else { //有耗时记录
                // Both buttons open the timer with the same part and section metadata. Only the
                // negative button clears the stored elapsed value first.
                new ConfirmDialog(this, "接着上次继续写吗?", "继续计时", "重新计时", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        startActivity(ExamTimerActivity.createIntentWithSections(ExamIntroTranslationActivity.this, partMeta, sectionMeta));
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        SpUtils.remove(ExamIntroTranslationActivity.this, partMeta.examId + partMeta.partId);
                        startActivity(ExamTimerActivity.createIntentWithSections(ExamIntroTranslationActivity.this, partMeta, sectionMeta));
                    }
                }).show();
            }


        }

    }
}
