package com.solvilix.biz.exam.training.common.data;

import android.support.annotation.Keep;

import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.Section;

/**
 * One section of a part with the questionnaire of its first article, handed between the screens
 * as JSON.
 */
@Keep
public class SectionMetaData {

    public Questionnaire questionnaire;
    public Section section;

    public SectionMetaData() {
    }

    public SectionMetaData(Questionnaire questionnaire, Section section) {
        this.questionnaire = questionnaire;
        this.section = section;
    }
}
