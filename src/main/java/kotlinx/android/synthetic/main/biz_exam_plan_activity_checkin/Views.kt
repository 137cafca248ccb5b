package kotlinx.android.synthetic.main.biz_exam_plan_activity_checkin

import com.solvilix.biz.exam.plan.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_exam_plan_activity_checkin. */

val android.app.Activity.check_in_view_root: android.widget.FrameLayout get() = findViewById(R.id.check_in_view_root)!!
val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
