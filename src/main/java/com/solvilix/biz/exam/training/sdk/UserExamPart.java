/*
 * A user's progress on one part of the exam named by examId.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

/**
 * UserExamPart info
 *
 */

@Keep
public class UserExamPart {

    public String id;
    public String examId; //对应的考试id
    public float progress;
}
