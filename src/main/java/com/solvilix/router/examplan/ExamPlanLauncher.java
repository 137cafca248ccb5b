/*
 * ARouter provider interface, with its path constant, for opening the exam-plan home screen for
 * one exam id.
 */
package com.solvilix.router.examplan;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ExamPlanLauncher extends IProvider {

    String EXAM_PLAN_LAUNCHER = "/exam/plan/launcher";


    void startExamPlanHomeActivity(Context context, String examId);
}
