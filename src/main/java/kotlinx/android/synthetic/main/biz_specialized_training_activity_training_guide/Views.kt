/*
 * Extension properties on Activity look up this layout's views by id each time they are read, with
 * nothing cached. The !! turns a missing view into a NullPointerException instead of a null.
 */
package kotlinx.android.synthetic.main.biz_specialized_training_activity_training_guide

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_activity_training_guide. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
/**
 * The three guide roots are typed LinearLayout, so a view of another class under these ids fails
 * the cast when read.
 */
val android.app.Activity.guide_top_view_root: android.widget.LinearLayout get() = findViewById(R.id.guide_top_view_root)!!
val android.app.Activity.guide_center_view_root: android.widget.LinearLayout get() = findViewById(R.id.guide_center_view_root)!!
val android.app.Activity.guide_bottom_view_root: android.widget.LinearLayout get() = findViewById(R.id.guide_bottom_view_root)!!
