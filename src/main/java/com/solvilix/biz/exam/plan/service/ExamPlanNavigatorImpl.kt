/*
 * Builds the exam-plan navigation intents: the course entry is a fixed web page whose links are
 * routed to native screens by ExamPlanWebViewListener, and the home entry opens
 * ExamPlanHomeActivity for the given plan id.
 */
package com.solvilix.biz.exam.plan.service

import android.content.Context
import android.content.Intent
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.sdk.ExamPlanNavigator
import com.solvilix.biz.exam.plan.home.thiz.ExamPlanHomeActivity
import com.solvilix.biz.web.WebPageIntentBuilder

class ExamPlanNavigatorImpl : ExamPlanNavigator {
  override fun createCourseIntent(context: Context): Intent {
    return WebPageIntentBuilder(context)
        .setUrl("https://www.vocab-app.example/testprepare/mobile/course")
        .setHandler(ExamPlanWebViewListener::class.java)
        .build()
  }

  override fun createHomeIntent(context: Context, planId: String): Intent {
    return ExamPlanHomeActivity.newIntent(context, planId)
  }
}
