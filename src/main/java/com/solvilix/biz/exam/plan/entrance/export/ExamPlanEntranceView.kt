/*
 * Shows the exam-plan entrance card. It inflates the layout, styles the title and the countdown,
 * then loads entrance data asynchronously through ExamPlanEntranceService and fills the texts
 * through EntranceDisplayMapper. A loading indicator appears before each request and is hidden on
 * either outcome. planId and upgradeUrl start empty and get values only after a successful load,
 * so tapping the prepare button before then routes an empty URL.
 */
package com.solvilix.biz.exam.plan.entrance.export

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.solvilix.base.http.Model
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.utils.TypefaceCache
import com.solvilix.biz.common.utils.WebUrlRouter
import com.solvilix.biz.exam.plan.R2
import com.solvilix.biz.exam.plan.common.api.model.CampEntrance
import com.solvilix.bizframework.Exported
import com.solvilix.bizframework.service.ServiceCallback
import com.solvilix.bizframework.view.AbstractBizView
import com.solvilix.bizframework.view.ViewPresenter
import org.apache.commons.lang3.StringUtils
import org.jetbrains.anko.sdk25.coroutines.onClick

@Exported
class ExamPlanEntranceView(context: Context) : AbstractBizView<ViewPresenter>(context) {

    private var planId: String = ""
    private var upgradeUrl: String = ""

    /**
     * view must already exist when this runs, since bindViews dereferences it without a null
     * check.
     */
    init {
        // bindViews also starts the data load. The button listener reads upgradeUrl when it is
        // tapped, not when it is attached, so it sees the loaded value whenever the load finishes.
        bindViews()
        setupPrepareButton()
    }

    /**
     * Delegates to getEntranceCallback, which returns null here, so no presenter is created.
     */
    override fun createPresenter(): ViewPresenter? {
        return getEntranceCallback()
    }


    override fun createView(): View? {
        return View.inflate(context, R2.Layout2.biz_exam_plan_layout_entrance, null)
    }

    private fun bindViews() {
        view.findViewById<TextView>(R2.Id.entrance_tv_count_down)!!.typeface =
            TypefaceCache.getTypeface(context, "impact_0.otf")
        view.findViewById<TextView>(R2.Id.entrance_tv_plan_title)!!.setFakeBold()
        this.loadEntrance()
    }

    private fun loadEntrance() {
        showIndicator()
        val service = ExamPlanEntranceService(context)
        service.request(null, object : ServiceCallback {
            override fun onSuccess(data: String?) {
                // On success with null data the indicator is still hidden, and the texts keep
                // their layout defaults.
                hideIndicator()
                data?.also { handleEntranceJson(data) }
            }

            override fun onError(e: Throwable) {
                // Errors, including the qualification refusal, only hide the indicator; nothing is
                // shown to the user.
                hideIndicator()
            }
        })
    }

    private fun handleEntranceJson(data: String) {
        // Blank JSON is ignored, which leaves the previous texts and URL unchanged.
        if (StringUtils.isBlank(data)) return
        val model = EntranceDisplayMapper()
        model.entrance = Model.fromJson(data, CampEntrance::class.java)

        this.planId = model.entrance.planId
        this.upgradeUrl = model.entrance.upgradeUrl
        bindDisplayState(model.buildDisplayState(context))
    }

    protected open fun getEntranceCallback(): EntranceViewCallback? {
        return null
    }

    private fun bindDisplayState(displayState: EntranceDisplayMapper.DisplayState) {
        view.findViewById<TextView>(R2.Id.entrance_tv_plan_title)!!.text = displayState.title

        view.findViewById<TextView>(R2.Id.entrance_tv_count_down)!!.text =
            displayState.countDownLabel

        view.findViewById<TextView>(R2.Id.entrance_tv_mission_info)!!.text =
            displayState.missionLabel
    }

    private fun setupPrepareButton() {
        view?.apply {
            findViewById<Button>(R2.Id.entrance_btn_to_prepare)!!.onClick {
                // Requires context to be a BizActivity; any other Context throws
                // ClassCastException on tap.
                WebUrlRouter.handleUrl(context as BizActivity, upgradeUrl)
            }
        }
    }

    override fun onDestroy() {
        loadEntrance()
    }

    private fun showIndicator() {
        // A null view or a missing indicator is skipped without error.
        view?.run { findViewById<RelativeLayout>(R2.Id.entrance_indicator) }?.let {
            it.setVisible(true)
        }
    }

    private fun hideIndicator() {
        view?.run { findViewById<RelativeLayout>(R2.Id.entrance_indicator) }?.let {
            it.setVisible(false)
        }
    }

    interface EntranceViewCallback : ViewPresenter {
    }
}
