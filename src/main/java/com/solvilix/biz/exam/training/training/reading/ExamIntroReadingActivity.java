/*
 * Shows the reading part's entrance screen inside the inherited container once the part metadata
 * has loaded, with one control for the answer sheet and one for a timed run. Section loads are
 * ignored. Before a timed run it reads a stored integer keyed by the exam id plus the part id.
 * Zero or no value starts the timer at once; otherwise a dialog asks whether to continue or
 * restart, and restarting first deletes that stored value.
 */
package com.solvilix.biz.exam.training.training.reading;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.helper.ConfirmDialog;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamIntroActivity;
import com.solvilix.biz.exam.training.training.thiz.answersheet.activity.ExamAnswerSheetActivity;
import com.solvilix.biz.exam.training.training.thiz.timer.activity.ExamTimerActivity;
import com.solvilix.util.SpUtils;

import java.util.Locale;

public class ExamIntroReadingActivity extends ExamIntroActivity implements View.OnClickListener {

    private View entranceView;

    private TextView partLabelText;
    private TextView checkAnswerText;
    private Button timingButton;

    @Override
    protected void onPartLoaded(PartMetaData partMeta) {
        // Inflated with attachToRoot false and added only after the container is cleared, so a
        // repeated onPartLoaded leaves a single entrance view.
        entranceView = LayoutInflater.from(this)
                .inflate(Resources2.Layout2.biz_exam_training_layout_reading_entrance, container, false);
        partLabelText = (TextView) entranceView.findViewById(Resources2.Ids.reading_entrance_tv_part_reading_label);
        checkAnswerText = (TextView) entranceView.findViewById(Resources2.Ids.reading_entrance_tv_part_reading_check_answer);
        timingButton = (Button) entranceView.findViewById(Resources2.Ids.reading_entrance_btn_part_reading_timing);

        // With no section briefs the label keeps its layout text; with 3 briefs it reads
        // "阅读部分包括3个Section".
        if(partMeta.sectionBriefs!=null && !partMeta.sectionBriefs.isEmpty()){
            partLabelText.setText(String.format(Locale.US, "阅读部分包括%s个Section", partMeta.sectionBriefs.size()));
        }
        container.removeAllViews();
        container.addView(entranceView);

        timingButton.setOnClickListener(this);
        checkAnswerText.setOnClickListener(this);
    }

    @Override
    protected void onSectionLoaded(SectionMetaData sectionMeta) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==Resources2.Ids.reading_entrance_tv_part_reading_check_answer){
            startActivity(ExamAnswerSheetActivity.createIntent(this, partMeta, null));
        }else if(id==Resources2.Ids.reading_entrance_btn_part_reading_timing){
            if(partMeta==null) return;
            // The default 0 makes a missing key and a stored zero take the same path: a fresh
            // timer with no prompt.
            boolean isOutTime = SpUtils.getInt(this, partMeta.examId+partMeta.partId, 0)==0;
            if(isOutTime){
                startActivity(ExamTimerActivity.createIntentWithSections(this, partMeta, null));
            }else{
                // Both dialog buttons open the same timer screen. They differ only in that the
                // negative "重新计时" button removes the stored value first, while the positive "继续计时"
                // button keeps it.
                new ConfirmDialog(this, "接着上次继续写吗?",
                        "继续计时", "重新计时", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        SpUtils.remove(ExamIntroReadingActivity.this,
                                partMeta.examId+partMeta.partId);
                        startActivity(ExamTimerActivity.createIntentWithSections(ExamIntroReadingActivity.this,
                                partMeta, null));
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        startActivity(ExamTimerActivity.createIntentWithSections(ExamIntroReadingActivity.this,
                                partMeta, null));
                    }
                }).show();
            }
        }
    }
}
