package kotlinx.android.synthetic.main.biz_specialized_training_layout_item_task_page.view

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_layout_item_task_page. */

val android.view.View.task_page_question_rv: android.support.v7.widget.RecyclerView get() = findViewById(R.id.task_page_question_rv)!!
