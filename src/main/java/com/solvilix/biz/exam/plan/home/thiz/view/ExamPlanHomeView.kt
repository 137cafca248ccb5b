package com.solvilix.biz.exam.plan.home.thiz.view

import com.solvilix.biz.common.mvp3.SBMvpViewContract
import com.solvilix.biz.exam.plan.common.api.model.HomepageShareObject
import com.solvilix.biz.exam.plan.home.thiz.presenter.ExamPlanHomeEventListener

/**
 * The plan home: its two pages (camp 0, mine 1), their tabs, the load indicator and the share entry.
 */
interface ExamPlanHomeView : SBMvpViewContract<ExamPlanHomeEventListener> {

    fun showShare(share: HomepageShareObject)
}
