/*
 * Hosts the exam plan home screen. It reads the plan id from the launch intent, connects a
 * presenter to a newly built view and model, and reloads the plan on every resume. A registered
 * page-title callback lets the presenter change the title and show or hide the FAQ menu item,
 * which opens a web page with its own layout and handler class. The presenter is destroyed in
 * onDestroy.
 */
package com.solvilix.biz.exam.plan.home.thiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.home.thiz.model.ExamPlanHomeModel
import com.solvilix.biz.exam.plan.home.thiz.model.ExamPlanHomeModelImpl
import com.solvilix.biz.exam.plan.home.thiz.presenter.ExamPlanHomePresenter
import com.solvilix.biz.exam.plan.home.thiz.presenter.ExamPlanHomePresenterImpl
import com.solvilix.biz.exam.plan.home.thiz.view.ExamPlanHomeView
import com.solvilix.biz.exam.plan.home.thiz.view.ExamPlanHomeViewImpl
import com.solvilix.biz.web.WebPageIntentBuilder

class ExamPlanHomeActivity : BizActivity() {

    companion object Launcher {
        @JvmStatic
        fun newIntent(context: Context, planId: String): Intent {
            return Intent(context, ExamPlanHomeActivity::class.java).apply {
                putExtra("key_plan_id", planId)
            }
        }
    }

    private lateinit var mPresenter: ExamPlanHomePresenterImpl
    private lateinit var mView: ExamPlanHomeView
    private lateinit var mModel: ExamPlanHomeModel
    /**
     * Stays null until onCreateOptionsMenu runs, so the safe calls in the title callback do
     * nothing if the menu does not exist yet.
     */
    private var faqMenuItem: MenuItem? = null
    private var planId: String = ""

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_exam_plan_home)
        if (intent != null) {
            title = "训练营"
            // A missing extra throws here, so the launch intent must carry the plan id.
            planId = requireNotNull(intent).getStringExtra("key_plan_id")!!
            // The view and model fields are assigned inside apply before setView, setModel and
            // create use them.
            mPresenter = ExamPlanHomePresenterImpl(this).apply {
                this@ExamPlanHomeActivity.mView = ExamPlanHomeViewImpl(this@ExamPlanHomeActivity)
                this@ExamPlanHomeActivity.mModel = ExamPlanHomeModelImpl(this@ExamPlanHomeActivity)
                setView(this@ExamPlanHomeActivity.mView)
                setModel(this@ExamPlanHomeActivity.mModel)
                setHost(initMvp())
                create()
            }

            registerComponent(object : ExamPlanHomePresenterImpl.PageTitleCallback {

                // A first value of 0 shows the FAQ item and 1 hides it. Any other value keeps the
                // current visibility, and a null pair changes nothing.
                override fun create(pair: Pair<Int, CharSequence>?) {
                    pair?.let {
                        this@ExamPlanHomeActivity.title = it.second
                        if (it.first == 0) {
                            faqMenuItem?.isVisible = true
                        } else if (it.first == 1) {
                            faqMenuItem?.isVisible = false
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume after onCreate, so the plan is loaded at start and again
        // each time the screen comes back into view.
        mPresenter.loadPlan(planId)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.biz_exam_plan_menu_home, menu)
        faqMenuItem = menu?.findItem(R.id.home_menu_faqs)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the FAQ item is handled here, and every item, the FAQ item included, is still
        // passed on to the superclass.
        if (item?.itemId == R.id.home_menu_faqs) {
            startActivity(WebPageIntentBuilder(this)
                    .setUrl("https://web.app.example/tp-camp/preschool-preparation/intro")
                    .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                    .setHandler(ExamPlanWebViewListener::class.java)
                    .build())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the presenter after the superclass teardown.
        mPresenter.destroy()
    }
}
