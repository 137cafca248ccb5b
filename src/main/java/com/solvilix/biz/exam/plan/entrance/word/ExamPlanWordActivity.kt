/*
 * Shows a word-study page for one exam level, built from views and services of the WORDS biz
 * module. On the first resume it loads the module, sets a hint with a bold phrase, fetches the
 * active wordbook and the learn status, and puts a words-count view into the progress container.
 * Learn status comes either from a service call or from a local broadcast, and both go through
 * applyLearnStatus, which swaps a start or finish view into the test list. A one-time guide
 * overlay is posted from onCreate, and both it and the settings menu item open the group entry
 * intent. The broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.solvilix.biz.exam.plan.entrance.word

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.runOnce
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.helper.TargetGuideOverlay
import com.solvilix.biz.launcher.GroupEntryProvider
import com.solvilix.bizframework.BizManager
import com.solvilix.bizframework.BizManagerLoader
import com.solvilix.bizframework.BizType
import com.solvilix.bizframework.service.ServiceCallback
import com.solvilix.bizframework.view.BizView
import com.solvilix.util.DensityUtil

import org.apache.commons.lang3.StringUtils
import org.json.JSONObject

class ExamPlanWordActivity : BizActivity() {

    companion object {
        /**
         * The level picks the book cover in updateBookCover: 1 gives the cert4 cover, 2 the cert6
         * cover, and any other value leaves the cover unchanged.
         */
        fun createIntent(context: Context, level: Int): Intent {
            return Intent(context, ExamPlanWordActivity::class.java).apply {
                putExtra("EXTRA_KEY_LEVEL", level)
            }
        }
    }

    /**
     * Stays null until the first onResume; every later use is null-safe, so if loading fails the
     * page keeps its layout without module views or services.
     */
    private var bizApp: BizManager? = null
    /**
     * Also marks whether the page was already built: onResume checks it for null to choose between
     * a full build and a refresh.
     */
    private var wordsCountView: BizView? = null
    private var settingMenuItem: MenuItem? = null

    private var level: Int = 1

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_exam_plan_word)
        // Posting to the root layout runs the guide later on the UI thread, after onCreate has
        // returned, so the toolbar height it reads is already set up.
        showGuide()

        // A missing extra falls back to level 1.
        level = requireNotNull(intent).getIntExtra("EXTRA_KEY_LEVEL", 1)

        // Must stay paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(learnStatusReceiver, IntentFilter().apply { addAction("WORDS.ACTION_LEARN_STATUS_CHANGE") })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {
            menuInflater.inflate(R.menu.biz_exam_plan_menu_word, menu)
            settingMenuItem = menu.findItem(R.id.word_menu_setting)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            R.id.word_menu_setting -> {
                startActivity(ServiceRegistry.getInstance().get(GroupEntryProvider::class.java)?.getEntryIntent(this))
            }
        }
        // The settings item still goes on to the superclass, so the returned value is whatever
        // BizActivity decides.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The page is built on the first resume; later resumes only refresh it
        if (this.wordsCountView == null) {
            onCheckinSuccess()
        } else {
            // The existing count view is not recreated; its onDestroy is called and only the learn
            // status is fetched again.
            this.wordsCountView?.onDestroy()
            this.fetchLearnStatus()
        }
    }

    private fun onCheckinSuccess() {
        title = "背单词"
        bizApp = BizManagerLoader.load(BizType.WORDS)
        bizApp?.apply {
            var spannableBuilder = SpannableStringBuilder()
            spannableBuilder.append("厉害！这本单词已经没有新词了呢～\n可以在“")
            // Records the offset where the bold phrase starts so the span covers exactly that
            // phrase; the end is exclusive, so the text appended next stays regular.
            val boldStart = spannableBuilder.length
            spannableBuilder.append("我的-单词书")
            spannableBuilder.setSpan(StyleSpan(Typeface.BOLD), boldStart, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableBuilder.append("”中选择新书哦～")
            // SpannedString freezes the builder's text and spans before setting them.
            findViewById<TextView>(R.id.word_layout_word_tv_hint)!!.text = SpannedString(spannableBuilder)

            this@ExamPlanWordActivity.fetchActiveWordbook()
            this@ExamPlanWordActivity.fetchLearnStatus()
            this@ExamPlanWordActivity.loadWordsCountView()
        }
    }

    private fun loadWordsCountView() {
        // A null view from createView leaves the progress container as it was.
        wordsCountView = bizApp?.bizViewManager?.createView(this, "BIZ_VIEW_WORDS_COUNT")
        setProgressView(wordsCountView?.view)
    }

    private fun fetchLearnStatus() {
        bizApp?.bizServiceManager?.createService(this, "BIZ_SERVICE_GET_LEARN_STATUS")?.request(null, object : ServiceCallback {
            override fun onSuccess(data: String?) {
                // A missing "learn_status" key makes getString throw inside onSuccess, and that
                // exception does not reach onError.
                val learnStatus = JSONObject(data).getString("learn_status")
                applyLearnStatus(learnStatus)
            }

            override fun onError(error: Throwable) {
                Toast.makeText(this@ExamPlanWordActivity, "获取学习状态异常", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun fetchActiveWordbook() {
        // The indicator is shown before the request, and both callback paths hide it again.
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showIndicator()
        bizApp?.bizServiceManager?.createService(this, "BIZ_SERVICE_GET_ACTIVE_WORDBOOK")?.request(null, ActiveWordbookCallback(this))
    }

    /**
     * Holds the activity until the service calls back, then hides the indicator and, only on
     * success, sets the cover.
     */
    private class ActiveWordbookCallback(private val activity: ExamPlanWordActivity) : ServiceCallback {
        override fun onSuccess(data: String?) {
            activity.findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.hideIndicator()
            // The cover depends only on level, not on the returned data.
            activity.updateBookCover()
        }

        override fun onError(error: Throwable) {
            activity.findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.hideIndicator()
        }
    }

    private fun showGuide() {
        findViewById<LinearLayout>(R.id.word_layout_root)!!.post(GuideRunnable(this))
    }

    private class GuideRunnable(private val activity: ExamPlanWordActivity): Runnable {
        override fun run() {
            val guideOverlay = TargetGuideOverlay()
            guideOverlay.attachTo(
                    activity = activity,
                    layoutId = R.layout.biz_exam_plan_layout_guide_word,
                    targetViewId = R.id.word_guide_setting,
                    targetViewClick = {
                        activity.startActivity(ServiceRegistry.getInstance().get(GroupEntryProvider::class.java)?.getEntryIntent(activity))
                    })
            val statusBarHeight = DensityUtil.getStatusBarHeight(activity)
            // Example: a status bar of 72 px and a toolbar of 168 px give a top margin of 72 + 84
            // = 156 px.
            val topMargin = statusBarHeight + activity.getToolbarHeight() / 2
            guideOverlay.setTargetMargins(DensityUtil.dpToPx(activity, 4.0f), topMargin)

            // The guide is shown only once per user
            activity.runOnce("IS_FIRST_SHOW_GUIDE_" + UserStore.getUserIdOrEmpty(activity)) {
                guideOverlay.show()
            }
        }
    }

    private fun setProgressView(view: View?) {
        // Without a view the current progress content is kept.
        if (view == null) return

        findViewById<LinearLayout>(R.id.word_layout_word_info_progress)!!.removeAllViews()
        findViewById<LinearLayout>(R.id.word_layout_word_info_progress)!!.addView(view)
    }

    private fun applyLearnStatus(learnStatus: String) {
        // A blank status, such as a broadcast without the extra turned into an empty string by
        // orEmpty, changes nothing; statuses other than the two below also leave the list
        // untouched.
        if (StringUtils.isBlank(learnStatus)) {
            return
        }
        if (StringUtils.equals(learnStatus, "STATUS_LEARNING")) {
            val view: View? = bizApp?.bizViewManager?.createView(this, "BIZ_VIEW_LEARNING_START")?.view
            showLearningStart(view)
        } else if (StringUtils.equals(learnStatus, "STATUS_LEARN_COMPLETE")) {
            val view: View? = bizApp?.bizViewManager?.createView(this, "BIZ_VIEW_LEARNING_FINISH")?.view
            showLearningFinish(view)
        }
    }

    private fun updateBookCover() {
        if (level == 1) {
            findViewById<ImageView>(R.id.word_iv_book_cover)!!.setImageDrawable(getContextDrawable(R.drawable.biz_exam_plan_icon_word_book_cover_cert4))
        } else if (level == 2) {
            findViewById<ImageView>(R.id.word_iv_book_cover)!!.setImageDrawable(getContextDrawable(R.drawable.biz_exam_plan_icon_word_book_cover_cert6))
        }
    }

    private fun showLearningFinish(view: View?) {
        if (view == null) return

        // The divider shows only with the finish view; showLearningStart hides it.
        findViewById<View>(R.id.word_view_divider)!!.setVisible(true)
        // Clearing first keeps a single status view in the list when the status changes.
        findViewById<LinearLayout>(R.id.word_layout_word_test_list)!!.removeAllViews()
        findViewById<LinearLayout>(R.id.word_layout_word_test_list)!!.addView(view)
    }

    private fun showLearningStart(view: View?) {
        if (view == null) return

        findViewById<View>(R.id.word_view_divider)!!.setVisible(false)
        findViewById<LinearLayout>(R.id.word_layout_word_test_list)!!.removeAllViews()
        findViewById<LinearLayout>(R.id.word_layout_word_test_list)!!.addView(view)
    }

    private val learnStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // After a status broadcast the count view's onDestroy is called as well, as onResume
            // does on later resumes.
            applyLearnStatus(requireNotNull(intent).getStringExtra("EXTRA_KEY_LEARN_STATUS").orEmpty())
            wordsCountView?.onDestroy()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the local broadcast manager would keep a reference to this activity through
        // the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(learnStatusReceiver)
    }
}
