package kotlinx.android.synthetic.main.biz_exam_plan_component_paper_list.view

import com.solvilix.biz.exam.plan.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_exam_plan_component_paper_list. */

val android.view.View.paper_list_rv: android.support.v7.widget.RecyclerView get() = findViewById(R.id.paper_list_rv)!!
