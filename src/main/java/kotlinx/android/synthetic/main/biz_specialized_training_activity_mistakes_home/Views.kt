package kotlinx.android.synthetic.main.biz_specialized_training_activity_mistakes_home

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_activity_mistakes_home. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
val android.app.Activity.mistakes_home_layout_parts: android.widget.LinearLayout get() = findViewById(R.id.mistakes_home_layout_parts)!!
