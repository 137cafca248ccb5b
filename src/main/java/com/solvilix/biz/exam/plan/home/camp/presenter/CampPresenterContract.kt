/*
 * Fixes the camp presenter's contract to CampModel and CampView through PresenterContract, adding
 * no members.
 */
package com.solvilix.biz.exam.plan.home.camp.presenter

import com.solvilix.biz.common.mvp3.PresenterContract
import com.solvilix.biz.exam.plan.home.camp.model.CampModel
import com.solvilix.biz.exam.plan.home.camp.view.CampView

interface CampPresenterContract : PresenterContract<CampModel, CampView>
