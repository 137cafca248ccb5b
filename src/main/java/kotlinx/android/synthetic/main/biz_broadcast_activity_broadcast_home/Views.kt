package kotlinx.android.synthetic.main.biz_broadcast_activity_broadcast_home

import com.solvilix.biz.broadcast.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_broadcast_activity_broadcast_home. */

val android.app.Activity.indicator_wrapper: com.solvilix.biz.common.cview.IndicatorWrapper get() = findViewById(R.id.indicator_wrapper)!!
val android.app.Activity.live_list_view_root: android.widget.FrameLayout get() = findViewById(R.id.live_list_view_root)!!
