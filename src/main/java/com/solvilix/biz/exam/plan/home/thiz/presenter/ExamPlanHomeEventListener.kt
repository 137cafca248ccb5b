/*
 * Declares view lookup by id and setting a view's text by id.
 */
package com.solvilix.biz.exam.plan.home.thiz.presenter

import android.view.View
import com.solvilix.tools.mvp.Marker

interface ExamPlanHomeEventListener : Marker {
      fun findViewById(id: Int): View
      fun setText(id: Int, text: CharSequence)
}
