package kotlinx.android.synthetic.main.biz_exam_plan_layout_item_paper.view

import com.solvilix.biz.exam.plan.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_exam_plan_layout_item_paper. */

val android.view.View.item_paper_tv_title: android.widget.TextView get() = findViewById(R.id.item_paper_tv_title)!!
