/*
 * One exam part with its score, progress, time and a type code from ExamConst. Each of the four
 * predicates compares partType to one code, so any value outside 1 to 4 makes all four return
 * false.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

/**
 * 考试部分
 *
 */

@Keep
public class ExamPart {

    public String id;
    public String name;
    public float totalScore;
    public float progress;
    public int partType;//见 ExamConst

    public int time;

    public boolean isTypeComposition() {
        return partType == ExamConst.EXAM_PART_TYPE_COMPOSITION;
    }

    public boolean isTypeTranslation() {
        return partType == ExamConst.EXAM_PART_TYPE_TRANSLATION;
    }

    public boolean isTypeReading() {
        return partType == ExamConst.EXAM_PART_TYPE_READING;
    }

    public boolean isTypeListening() {
        return partType == ExamConst.EXAM_PART_TYPE_LISTENING;
    }
}
