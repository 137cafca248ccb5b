/*
 * Extension properties on Activity resolve this layout's views by id on every read, with nothing
 * cached. The !! throws a NullPointerException when the activity's content has no view with that
 * id, for example before setContentView or after the id is removed from the layout.
 */
package kotlinx.android.synthetic.main.biz_specialized_training_activity_training_home

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_activity_training_home. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
/**
 * These two are typed as plain View, so any widget class placed under these ids satisfies them,
 * unlike the TextView and LinearLayout properties below.
 */
val android.app.Activity.home_view_review: android.view.View get() = findViewById(R.id.home_view_review)!!
val android.app.Activity.home_view_mistakes: android.view.View get() = findViewById(R.id.home_view_mistakes)!!
val android.app.Activity.home_tv_review: android.widget.TextView get() = findViewById(R.id.home_tv_review)!!
val android.app.Activity.home_tv_mistakes: android.widget.TextView get() = findViewById(R.id.home_tv_mistakes)!!
val android.app.Activity.home_layout_training_parts: android.widget.LinearLayout get() = findViewById(R.id.home_layout_training_parts)!!
