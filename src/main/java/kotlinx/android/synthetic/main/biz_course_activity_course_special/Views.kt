package kotlinx.android.synthetic.main.biz_course_activity_course_special

import com.solvilix.biz.course.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_course_activity_course_special. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
val android.app.Activity.course_special_root: android.widget.FrameLayout get() = findViewById(R.id.course_special_root)!!
