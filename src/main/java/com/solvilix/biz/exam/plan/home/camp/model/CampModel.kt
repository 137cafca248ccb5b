/*
 * Declares the camp screen's model type, adding nothing beyond UserMvpModel.
 */
package com.solvilix.biz.exam.plan.home.camp.model

import com.solvilix.biz.common.mvp3.UserMvpModel

interface CampModel : UserMvpModel
