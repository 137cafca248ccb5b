package kotlinx.android.synthetic.main.biz_specialized_training_component_task_question.view

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_component_task_question. */

val android.view.View.task_pages_vp: com.solvilix.biz.specialized.training.common.cview.ViewPager get() = findViewById(R.id.task_pages_vp)!!
