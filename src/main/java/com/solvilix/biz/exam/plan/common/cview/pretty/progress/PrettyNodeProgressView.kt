package com.solvilix.biz.exam.plan.common.cview.pretty.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The check-in card's progress: how many of the day's tasks are done, as a horizontal bar.
 */
class PrettyNodeProgressView(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
