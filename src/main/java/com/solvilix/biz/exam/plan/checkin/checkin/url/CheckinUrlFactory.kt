/*
 * Builds the check-in page view model for a plan, pairing the plan id with a share URL that
 * carries the user id, plan id and today's date.
 */
package com.solvilix.biz.exam.plan.checkin.checkin.url

import android.content.Context
import com.solvilix.biz.base.ktx.formatDate
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.exam.plan.checkin.checkin.components.checkin.VModelCheckin
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import java.util.Date
import java.util.Locale

fun CheckinStatus.createCheckin(
    context: Context,
    planId: String
): VModelCheckin {
  // Locale.US keeps the formatting independent of the device locale; the values are inserted
  // without URL encoding.
  val url = String.format(
      Locale.US,
      "https://web.studyapp.example/tp-camp/process/share?user_id=%s&plan_id=%s&date=%s&studyapp_app=true",
      UserStore.getUserIdOrEmpty(context),
      planId,
      Date().formatDate()
  )
  return VModelCheckin(planId, url)
}
