/*
 * Passes the context to SBMvpModel and declares CampModel; it adds no members of its own.
 */
package com.solvilix.biz.exam.plan.home.camp.model

import android.content.Context
import com.solvilix.biz.common.mvp3.SBMvpModel

class CampModelImpl(context: Context) : SBMvpModel(context), CampModel
