package kotlinx.android.synthetic.main.biz_specialized_training_layout_item_mistake_part.view

import com.solvilix.biz.specialized.training.R

/* View accessors that the Kotlin Android Extensions plugin would generate for layout biz_specialized_training_layout_item_mistake_part. */

val android.view.View.mistake_part_tv_title: android.widget.TextView get() = findViewById(R.id.mistake_part_tv_title)!!
val android.view.View.mistake_part_iv_logo: android.widget.ImageView get() = findViewById(R.id.mistake_part_iv_logo)!!
val android.view.View.mistake_part_tv_num: android.widget.TextView get() = findViewById(R.id.mistake_part_tv_num)!!
