package com.solvilix.biz.exam.plan.sdk;

import android.content.Context;
import android.content.Intent;

/** Entry points of the exam-plan module. */
public interface ExamPlanNavigator {

    Intent createCourseIntent(Context context);

    Intent createHomeIntent(Context context, String planId);
}
