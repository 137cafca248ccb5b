/*
 * Callbacks the analysis view sends to its presenter: a tapped row with its ids and position, and
 * the wrong-answers entry.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.presenter;

import com.solvilix.tools.mvp.Marker;

public interface AnalysisEventListener extends Marker {
    void onItemClick(String questionnaireIdStr, String articleIdStr, String sectionArticleIdStr,
            String partIdStr, int pos);

    void onWrongAnswersClick();
}
