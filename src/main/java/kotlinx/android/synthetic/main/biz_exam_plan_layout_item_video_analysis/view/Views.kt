package kotlinx.android.synthetic.main.biz_exam_plan_layout_item_video_analysis.view

import com.solvilix.biz.exam.plan.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_exam_plan_layout_item_video_analysis. */

val android.view.View.video_analysis_item_iv_cover: android.widget.ImageView get() = findViewById(R.id.video_analysis_item_iv_cover)!!
val android.view.View.video_analysis_item_tv_title: android.widget.TextView get() = findViewById(R.id.video_analysis_item_tv_title)!!
