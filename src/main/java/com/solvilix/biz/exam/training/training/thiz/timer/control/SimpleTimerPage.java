/*
 * Variant of DefaultTimerPage with no hint and a finish button labelled to check answers, which
 * opens the answer sheet instead of the analysis screen.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.control;

import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.training.thiz.answersheet.activity.ExamAnswerSheetActivity;
import com.solvilix.util.SpUtils;

/**
 * 简洁计时页面
 * 1. 没有提示
 * 2. 完成按钮文字为"对答案"
 */
public class SimpleTimerPage extends DefaultTimerPage {

    @Override
    protected boolean isHintEnabled() {
        return false;
    }

    @Override
    protected void saveTimerProgress(String key, int offset) {
        SpUtils.putInt(activity, key, offset);
    }

    @Override
    protected void openAnalysis(PartMetaData partMeta) {
        // Passes null section metadata, unlike the parent, which passes its stored sectionMeta.
        activity.startActivity(ExamAnswerSheetActivity.createIntent(activity, partMeta, null));
        activity.finish();
    }

    @Override
    protected void updateHintText() {
        checkAnswerView.setText("至少需要完成一整个section");
        checkAnswerView.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void updateFinishButton() {
        finishButton.setText("对答案");
    }
}
