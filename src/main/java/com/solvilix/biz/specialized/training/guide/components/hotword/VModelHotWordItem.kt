/*
 * One word row: text, styled phonetic, definition, audio name and URLs, the ids used for add and
 * forget, and display flags.
 */
package com.solvilix.biz.specialized.training.guide.components.hotword

import android.text.Spanned

data class VModelHotWordItem(
    val word: String = "",
    val phonetic: Spanned,
    val definition: String = "",
    val audioName: String = "",
    val audioUrls: List<String> = listOf(),
    val learningId: Long,
    val vocabularyId: Long,
    val isWordAdded: Boolean = false,
    val isDividerLineVisible: Boolean = false
) : VModelHotWordBase()
