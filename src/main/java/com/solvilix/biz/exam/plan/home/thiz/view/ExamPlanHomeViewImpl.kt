/*
 * Puts one page at a time into the home frame. The first hideIndicator after loading shows page 0,
 * and the two tabs switch pages by index. Each page view is fetched from the event listener by
 * index, detached from any earlier parent and added again. The selected tab and the title then
 * follow the new page. showShare sets the share button's visibility and the web page it opens.
 */
package com.solvilix.biz.exam.plan.home.thiz.view

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.common.mvp3.SBMvpView
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.common.api.model.HomepageShareObject
import com.solvilix.biz.exam.plan.home.thiz.presenter.ExamPlanHomeEventListener
import com.solvilix.biz.web.WebPageIntentBuilder

/**
 * Shows one of the two pages the presenter hands out (0 camp, 1 mine) under the load indicator,
 * switched by the bottom tabs; each switch reports the page's title back through the listener.
 */
class ExamPlanHomeViewImpl(activity: Activity) : SBMvpView<ExamPlanHomeEventListener>(activity), ExamPlanHomeView {

    private val titles = listOf("训练营", "我的")
    private val tabs = listOf<TextView>(activity.findViewById(R.id.home_tab_camp)!!, activity.findViewById(R.id.home_tab_user)!!)
    /**
     * -1 means no page has been shown yet; hideIndicator relies on it to open the first page only
     * once.
     */
    private var page = -1

    init {
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showPage(i) } }
    }

    override fun getIndicatorViewId() = R.id.indicator_wrapper

    override fun hideIndicator() {
        super.hideIndicator()
        // Later hides of the indicator leave the user's current page in place.
        if (page == -1) {
            showPage(0)
        }
    }

    private fun showPage(position: Int) {
        // With no listener attached, a tap is ignored and page keeps its value.
        val listener = eventListener ?: return
        page = position
        // The view is detached from its old parent before it is added, because Android throws if a
        // view that already has a parent is added to another one.
        val pageView = listener.findViewById(position)
        (pageView.parent as? ViewGroup)?.removeView(pageView)
        activity.findViewById<FrameLayout>(R.id.home_layout_page)!!.apply {
            removeAllViews()
            addView(pageView)
        }
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
        listener.setText(position, titles[position])
    }

    override fun showShare(share: HomepageShareObject) {
        activity.findViewById<TextView>(R.id.home_tv_share)!!.apply {
            // Visible only when share.show is 1 and the url is not blank; the click listener is
            // set either way.
            setVisible(share.show == 1 && share.shareUrl.isNotBlank())
            setOnClickListener {
                // Opens the share url in the plan's web layout, with ExamPlanWebViewListener
                // handling the page.
                activity.startActivity(WebPageIntentBuilder(activity)
                        .setUrl(share.shareUrl)
                        .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build())
            }
        }
    }
}
