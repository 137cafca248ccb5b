package com.solvilix.biz.specialized.training.task.components.top

import android.text.SpannedString

/**
 * The section's title and the question's place in it.
 */
class VModelTaskTopLabel(val labelSection: String, val labelQuestionProgress: SpannedString)
