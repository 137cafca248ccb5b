/*
 * Builds the profile view model from a CampUserPlan. It puts planId into two plan-specific URLs,
 * turns the insurance field into a flag, and takes the avatar from the stored user rather than the
 * plan. It also builds a check-in sentence whose day count carries its own typeface span.
 */
package com.solvilix.biz.exam.plan.home.user.view.a

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import com.solvilix.biz.base.cview.BayTypefaceSpan
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.common.utils.TypefaceCache
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.home.user.view.components.profile.VModelProfile
import java.util.Locale

fun CampUserPlan.toProfile(context: Context): VModelProfile {
  val planId = this.planId
  val url = String.format(
    Locale.US,
    "https://web.learning.example/tp-camp/exam-insurance/plans/%s/exam-insurance/root",
    this.planId
  )
  // Only the value 1 counts as insured; 0 or any other number gives false.
  val hasInsurance = this.hasInsurance == 1
  val learningProcessUrl = String.format(
    Locale.US,
    "https://web.learning.example/tp-camp/process/plans/%s/learning-process",
    this.planId
  )
  // Read from UserStore for the given context, so it reflects the stored user, not anything in the
  // plan.
  val avatar = UserStore.getUser(context).avatar

  val builder = SpannableStringBuilder()
  builder.append("我坚持打卡")
  // The day count is rendered in the Oswald typeface
  val tps: MutableList<Any> = ArrayList()
  tps.add(BayTypefaceSpan("" + this.finishedDays, TypefaceCache.getTypeface(context, "Oswald-Medium.otf")))
  // This is captured before the digits are appended, so the span covers exactly them. With 12
  // finished days, the 5-character prefix puts the span at 5 to 7, and "天" follows at 7.
  val start = builder.length
  builder.append("" + this.finishedDays)
  for (tp in tps) {
    // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at the span's end outside it, so the trailing
    // "天" stays in the default typeface.
    builder.setSpan(tp, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
  }
  builder.append("天")
  // Freezes the builder into an immutable copy for the view model, so later builder edits cannot
  // reach it.
  val checkinText = SpannedString(builder)

  val finishedDays = this.finishedDays
  val totalDays = this.totalDays

  return VModelProfile(
    planId,
    url,
    hasInsurance,
    learningProcessUrl,
    avatar,
    checkinText,
    finishedDays,
    totalDays
  )
}
