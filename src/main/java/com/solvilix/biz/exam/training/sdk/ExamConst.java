/*
 * Integer codes for the four exam part types; they are stored in ExamPart.partType and tested by
 * its isType methods.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

/**
 * 考试常量
 *
 */

@Keep
public class ExamConst {

    public static final int EXAM_PART_TYPE_LISTENING = 1; // 听力部分类型
    public static final int EXAM_PART_TYPE_READING = 2; //阅读部分类型
    public static final int EXAM_PART_TYPE_COMPOSITION = 3; //作文部分类型
    public static final int EXAM_PART_TYPE_TRANSLATION = 4; //翻译部分类型
}
