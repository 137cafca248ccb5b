package kotlinx.android.synthetic.main.biz_specialized_training_activity_review_list

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_activity_review_list. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
val android.app.Activity.review_list_view_root: android.widget.LinearLayout get() = findViewById(R.id.review_list_view_root)!!
