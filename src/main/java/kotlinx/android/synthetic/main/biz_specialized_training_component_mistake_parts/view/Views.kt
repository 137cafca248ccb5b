package kotlinx.android.synthetic.main.biz_specialized_training_component_mistake_parts.view

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_component_mistake_parts. */

val android.view.View.mistake_parts_rv: android.support.v7.widget.RecyclerView get() = findViewById(R.id.mistake_parts_rv)!!
