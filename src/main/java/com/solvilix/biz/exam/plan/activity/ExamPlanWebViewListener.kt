/*
 * Intercepts URLs loaded in an exam-plan web page and starts the matching native screen instead of
 * loading them. shouldOverrideUrl tries the patterns in a fixed order: the first match starts an
 * activity and returns true, and a URL that matches none goes to the default listener. Intents
 * come from the activities' own factory methods or from interfaces looked up in ServiceRegistry.
 * Each pattern is used with find(), so it can match anywhere inside the URL, not only the whole of
 * it.
 */
package com.solvilix.biz.exam.plan.activity

import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.course.intent.CourseIntentFactory
import com.solvilix.biz.elevator.sdk.IntentFactory
import com.solvilix.biz.exam.plan.common.helper.AppLauncher
import com.solvilix.biz.exam.plan.course.CourseVideoActivity
import com.solvilix.biz.exam.plan.entrance.word.ExamPlanWordActivity
import com.solvilix.biz.exam.plan.home.thiz.ExamPlanHomeActivity
import com.solvilix.biz.specialized.training.launcher.TrainingLauncher
import com.solvilix.biz.web.context.WebHost
import com.solvilix.biz.web.handler.DefaultWebViewListener
import java.util.regex.Pattern

/**
 * Handle URL
 */
class ExamPlanWebViewListener : DefaultWebViewListener {

    companion object {
        /**
         * Example: '...guide-by-version?planId=abc&version=1' gives group 1 'abc' and group 2 '1'.
         */
        private val GUIDE_PATTERN = Pattern.compile("/testprepare/mobile/guide-by-version\\?planId=(.*)&version=([^&]*)")
        private val SPECIAL_COURSE_PATTERN = Pattern.compile("/testprepare/mobile/special-course/guide-page\\?courseId=([^&#]*)")
        private val ELEVATOR_PATTERN = Pattern.compile("solvilix.native.app://elevator/training/(.*)/home")
        private val EXAM_TRAINING_PATTERN = Pattern.compile("solvilix.native.app://exam/training/home")
        private val SPECIALIZED_TRAINING_PATTERN = Pattern.compile("solvilix.native.app://specialized_training/home/")
        /**
         * Group 1 is the task id handed to CourseVideoActivity; a 'finished' value must be present
         * for the URL to match at all.
         */
        private val TASK_COURSE_PATTERN = Pattern.compile("solvilix.native.app://exam/plan/task/(.*)/course/\\?finished=(.+)")
        private val WORD_PATTERN = Pattern.compile("solvilix.native.app://exam/plan/word/\\?level=([^&]*)")
    }

    constructor(webHost: WebHost?) : super(webHost)

    /**
     * Returns true once a screen has been started; url must not be null, since the first matcher
     * dereferences it with !!.
     */
    override fun shouldOverrideUrl(url: String?): Boolean {
        //start exam plan activity
        var m = GUIDE_PATTERN.matcher(url!!)
        // A guide URL with any version other than 1 is not consumed here and falls through to the
        // remaining patterns.
        if (m.find()) {
            // The version capture stops at the next '&'; a non-numeric version gives null and is
            // not handled here.
            var planVersion = m.group(2).toIntOrNull()

            // handle exam plan version == 1
            if (planVersion == 1) {
                val activity = context.activity
                activity.startActivity(ExamPlanHomeActivity.newIntent(context.activity, m.group(1)))
                return true
            }
        }

        // start special course or specialized training activity
        m = SPECIAL_COURSE_PATTERN.matcher(url)
        val serviceRegistry = ServiceRegistry.getInstance()
        // The specialized-training check runs before the special-course one, so a URL matching
        // both opens training.
        if (SPECIALIZED_TRAINING_PATTERN.matcher(url).find()) {
            val activity = context.activity
            val openIntent = serviceRegistry.get(TrainingLauncher::class.java)?.createIntent(context.activity)
            activity.startActivity(openIntent)
            return true;
        } else if (m.find()) {
            val activity = context.activity
            // Group 1 is the course id, cut at the first '&' or '#'.
            val openIntent = serviceRegistry.get(CourseIntentFactory::class.java)?.buildIntent(context.activity, m.group(1))
            activity.startActivity(openIntent)
            return true
        }

        // start elevator course activity
        m = ELEVATOR_PATTERN.matcher(url)
        if (m.find()) {
            val activity = context.activity
            val intentFactory = serviceRegistry.get(IntentFactory::class.java)
            // Group 1 is the text between 'training/' and '/home', passed on to the elevator
            // IntentFactory.
            val intent = intentFactory?.createIntent(context.activity, m.group(1))
            activity.startActivity(intent)
            return true
        }

        // start exam training activity
        m = EXAM_TRAINING_PATTERN.matcher(url)
        if (m.find()) {
            val activity = context.activity
            // Fully qualified because a different IntentFactory, from the elevator SDK, is already
            // imported under that simple name.
            val intentFactory = serviceRegistry.get(com.solvilix.biz.exam.training.sdk.IntentFactory::class.java)
            val intentExamTraining = intentFactory?.createIntent(context.activity)
            activity.startActivity(intentExamTraining)
            return true
        }

        // start task course page
        m = TASK_COURSE_PATTERN.matcher(url)
        if (m.find()) {
            val activity = context.activity
            val intent = CourseVideoActivity.createIntent(context.activity, m.group(1))
            activity.startActivity(intent)
            return true
        }

        // open the words app, falling back to the word page when it can't be launched
        m = WORD_PATTERN.matcher(url)
        if (m.find()) {
            val level = m.group(1)
            // A blank or non-numeric level consumes the URL without opening anything.
            if (level.toIntOrNull() != null) {
                // level.toInt() in the callback cannot fail, because the level was checked above
                // to parse as an integer.
                AppLauncher.launchTargetApp(
                        context = context.activity,
                        targetAppPkgName = "com.solvilix.words",
                        targetPkgAction = {
                            val activity = context.activity
                            val intent = ExamPlanWordActivity.createIntent(context.activity, level.toInt())
                            activity.startActivity(intent)
                        }
                )
            }
            // A matched word URL is always consumed, whether or not anything was launched.
            return true
        }

        // other
        return super.shouldOverrideUrl(url)
    }
}
