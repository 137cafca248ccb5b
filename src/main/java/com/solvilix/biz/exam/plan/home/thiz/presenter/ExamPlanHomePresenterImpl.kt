/*
 * Loads the exam plan home page for one plan id and passes the result to two child pages. onBind
 * registers view callbacks and builds a camp presenter and a user presenter, each given its own
 * model, view and host. loadPlan stores the id, then zips six model requests into one
 * VModelExamPlanWrapper, with a default object standing in for any source that fails. The combined
 * wrapper is saved to PlanStore and may trigger a words-finished report. It then goes to both
 * child presenters and to the share view. loadData relies on the view and the child presenters set
 * up in onBind.
 */
package com.solvilix.biz.exam.plan.home.thiz.presenter

import android.content.Context
import android.util.Log
import android.view.View
import com.google.gson.JsonElement
import com.solvilix.base.http.exception.RespException
import com.solvilix.biz.base.ktx.formatDate
import com.solvilix.biz.base.ktx.ifBothNotNull
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.mvp3.SBMvpPresenter
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.exam.plan.common.api.model.CampDailyTaskWrapper
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.CheckInUserWrapper
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.api.model.NoticeWrapper
import com.solvilix.biz.exam.plan.common.api.model.TodayWordStatus
import com.solvilix.biz.exam.plan.common.helper.PlanStore
import com.solvilix.biz.exam.plan.home.camp.model.CampModelImpl
import com.solvilix.biz.exam.plan.home.camp.presenter.CampPresenter
import com.solvilix.biz.exam.plan.home.camp.view.CampViewImpl
import com.solvilix.biz.exam.plan.home.thiz.model.ExamPlanHomeModel
import com.solvilix.biz.exam.plan.home.thiz.view.ExamPlanHomeView
import com.solvilix.biz.exam.plan.home.thiz.view.mapper.CampPlanShareMapper
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import com.solvilix.biz.exam.plan.home.user.presenter.UserPresenter
import com.solvilix.biz.exam.plan.home.user.model.UserModelImpl
import com.solvilix.biz.exam.plan.home.user.view.UserViewImpl
import com.solvilix.tools.mvp.Factory
import com.solvilix.ui.cview.indicator.FailureHandler
import rx.Observable
import rx.functions.Func6
import java.util.Date

class ExamPlanHomePresenterImpl(private val context: Context) : SBMvpPresenter<ExamPlanHomeModel, ExamPlanHomeView>(), ExamPlanHomePresenter {

    private lateinit var mView: ExamPlanHomeView

    private var campPresenter: CampPresenter? = null
    private var campView: CampViewImpl? = null
    private var userPresenter: UserPresenter? = null
    private var userView: UserViewImpl? = null
    private var planId: String = ""
    /**
     * Set by the zip combiner whenever the word status source emits null, including after an
     * error; renderWrapper reads it to skip the words-finished report.
     */
    private var wordStatusMissing = false

    /**
     * Receives an (index, title) pair from the view's setText callback and is looked up through
     * getPresenter.
     */
    interface PageTitleCallback : Factory<Pair<Int, CharSequence>, Unit>

    override fun onBind() {
        val view = getView(ExamPlanHomeView::class.java)
        view.setEventListener(object : ExamPlanHomeEventListener {
            override fun findViewById(i: Int): View {
                return when (i) {
                    // Index 0 is the camp page and 1 is the user page; if the child view is not
                    // yet created or already cleared, a blank View is returned instead of null.
                    0 -> campView?.getRootView() ?: View(context)
                    1 -> userView?.getRootView() ?: View(context)
                    else -> throw IllegalArgumentException("position is invalid")
                }
            }

            override fun setText(i: Int, pageTitle: CharSequence) {
                getPresenter(PageTitleCallback::class.java).create(Pair(i, pageTitle))
            }
        })
        view.setFailureListener(object : FailureHandler {
            override fun onRetry() {
                // Retry reruns the whole load with the planId stored by the last loadPlan call.
                loadData()
            }
        })
        this.mView = view

        /**
         * Each child presenter gets its model, view and host before create is called, and the camp
         * child is set up before the user child.
         */
        campPresenter = CampPresenter(context)
        campPresenter?.setModel(CampModelImpl(context))
        campView = createView(CampViewImpl::class.java)
        campPresenter?.setView(campView)
        campPresenter?.setHost(host)
        campPresenter?.create()

        userPresenter = UserPresenter(context)
        userPresenter?.setModel(UserModelImpl(context))
        userView = createView(UserViewImpl::class.java)
        userPresenter?.setView(userView)
        userPresenter?.setHost(host)
        userPresenter?.create()
    }

    override fun loadPlan(planId: String) {
        // Kept in a field so that the failure retry can reload the same plan.
        this.planId = planId
        loadData()
    }

    private fun loadData() {
        ifBothNotNull(mView, model) { view, model ->
            view.startIndicator()
            // Every source falls back to null on error so one failed request does not fail the whole page
            val observable = Observable.zip(
                    model.getCampUserPlan(planId)
                            .onErrorResumeNext { e ->
                                Log.d("ExamPlanHomeApi", "fetchCampUserPlan: ${e.message}")
                                Observable.just<CampUserPlan>(null)
                            },
                    model.getCampDailyTask(planId, Date().formatDate())
                            .onErrorResumeNext { e ->
                                Log.d("ExamPlanHomeApi", "fetchCampDailyTask:  ${e.message}")
                                Observable.just<CampDailyTaskWrapper>(null)
                            },
                    model.getTodayWordStatus()
                            .onErrorResumeNext { e ->
                                Log.d("ExamPlanHomeApi", "fetchWordStats:  ${e.message}")
                                Observable.just<TodayWordStatus>(null)
                            },
                    model.getCheckinStatus(planId)
                            .onErrorResumeNext { e ->
                                Log.d("ExamPlanHomeApi", "fetchCheckInStatus:  ${e.message}")
                                Observable.just<com.solvilix.biz.exam.plan.common.api.model.CheckinStatus>(null)
                            },
                    model.getNotice()
                            .onErrorResumeNext { e ->
                                Log.d("ExamPlanHomeApi", "fetchNoticeWrapper:  ${e.message}")
                                Observable.just<NoticeWrapper>(null)
                            },
                    model.getCheckInUser(planId)
                            .onErrorResumeNext { e ->
                                Log.d("ExamPlanHomeApi", "fetchCheckInUserWrapper:  ${e.message}")
                                Observable.just<CheckInUserWrapper>(null)
                            },
                    Func6<CampUserPlan, CampDailyTaskWrapper, TodayWordStatus, com.solvilix.biz.exam.plan.common.api.model.CheckinStatus, NoticeWrapper, CheckInUserWrapper, VModelExamPlanWrapper> { t1, t2, t3, t4, t5, t6 ->
                        wordStatusMissing = t3 == null
                        // Each null is replaced with a default instance; the word status fallback
                        // has zero counts, so checkFinish in renderWrapper evaluates to false for
                        // it.
                        VModelExamPlanWrapper(t1 ?: CampUserPlan(), t2
                                ?: CampDailyTaskWrapper(),
                                t3
                                        ?: TodayWordStatus(0, 0),
                                t4
                                        ?: com.solvilix.biz.exam.plan.common.api.model.CheckinStatus(),
                                t5
                                        ?: NoticeWrapper(),
                                t6
                                        ?: CheckInUserWrapper())
                    })
                    ?.flatMap { wv ->
                        try {
                            // Stores the plan id and level from the user plan before rendering.
                            PlanStore.savePlan(context, wv.userPlan.planId, wv.userPlan.level)
                            renderWrapper(wv)
                        } catch (e: Exception) {
                            // If saving or rendering throws, the wrapper is still emitted
                            // unchanged, so the page is shown anyway.
                            return@flatMap Observable.just(wv)
                        }

                        Observable.just(wv)
                    }
            // On success the indicator is hidden, both child presenters receive the same wrapper,
            // and the share view gets a model built from the user plan; on failure the indicator
            // is stopped and an error toast is shown.
            val subscription = observable?.subscribeWithHandler(
                    onSuccess = { wv ->
                        view.hideIndicator()
                        campPresenter?.showExamPlan(wv)
                        userPresenter?.updateExamPlan(wv)
                        mView.showShare(CampPlanShareMapper.toShareModel(wv.userPlan))
                    },
                    onFailure = { e ->
                        view.stopIndicator()
                        ErrorToaster.showErrorToast(e)
                    })

            // Registered with the base presenter so the subscription is tracked together with its
            // other subscriptions.
            addSubscription(subscription)
        }
    }

    /**
     * Decides whether today's words are finished and reports it through the model when the rules
     * below allow.
     */
    private fun renderWrapper(vModelExamPlanWrapper: VModelExamPlanWrapper) {
        // The plan counts as finished only when at least one word is due and passed reaches the
        // due count: for example, passed 20 and today 20 gives true, passed 5 and today 20 gives
        // false, and passed 0 and today 0 gives false.
        val checkFinish: Boolean = if (vModelExamPlanWrapper.wordStatus.numPassed >= vModelExamPlanWrapper.wordStatus.numToday
                && vModelExamPlanWrapper.wordStatus.numPassed > 0
                && vModelExamPlanWrapper.wordStatus.numToday > 0) {
            true
        } else {
            false
        }
        // Word learning progress is only reported while the check-in status is not
        // FINISHED_AND_CHECKED and the word status arrived
        if (vModelExamPlanWrapper.checkInStatus.status != CheckinStatus.FINISHED_AND_CHECKED && !wordStatusMissing) {
            // The report's outcome is only logged, and it is never passed on to the page.
            addSubscription(model?.updateWordsFinished(planId, checkFinish)?.subscribeWithHandler(
                    onSuccess = { _: JsonElement ->
                        Log.d("ExamPlanHomeApi", "updateUserWordLearning:  success")
                    },
                    onFailure = { e: RespException? ->
                        Log.d("ExamPlanHomeApi", "updateUserWordLearning:  ${e?.message}")
                    }))
        }
    }

    /**
     * Clears the child view references first, then destroys both child presenters.
     */
    override fun onUnbind() {
        campView = null
        userView = null
        campPresenter?.destroy()
        userPresenter?.destroy()
    }


}
