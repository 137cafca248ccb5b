package kotlinx.android.synthetic.main.biz_exam_plan_component_video_analysis.view

import com.solvilix.biz.exam.plan.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_exam_plan_component_video_analysis. */

val android.view.View.video_analysis_list_rv: android.support.v7.widget.RecyclerView get() = findViewById(R.id.video_analysis_list_rv)!!
