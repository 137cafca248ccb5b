package kotlinx.android.synthetic.main.biz_exam_plan_activity_cet_paper_home

import com.solvilix.biz.exam.plan.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_exam_plan_activity_cet_paper_home. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
val android.app.Activity.paper_home_view_root: android.widget.FrameLayout get() = findViewById(R.id.paper_home_view_root)!!
