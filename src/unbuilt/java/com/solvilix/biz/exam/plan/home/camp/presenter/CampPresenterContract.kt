package com.solvilix.biz.exam.plan.home.camp.presenter

import com.solvilix.biz.common.mvp3.PresenterContract

/**
 * Adds no members beyond PresenterContract; showExamPlan is reached through CampPresenter
 * directly.
 */
interface CampPresenterContract : PresenterContract
