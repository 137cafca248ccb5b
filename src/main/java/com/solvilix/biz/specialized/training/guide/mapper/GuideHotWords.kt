/*
 * Turns search results into hot-word list items, one per result, in the same order.
 */
package com.solvilix.biz.specialized.training.guide.mapper

import android.content.Context
import android.text.Html

import com.solvilix.biz.common.model.Search
import com.solvilix.biz.common.utils.BdcSettingStore
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.guide.components.hotword.VModelHotWordItem

/**
 * The audio type from settings selects both the pronunciation (wrapped in slashes, parsed as HTML)
 * and the audio URLs. Only the first Chinese definition shows, with part of speech joined straight
 * to meaning, or empty if none exist. With three results, items 0 and 1 draw bottom lines.
 */
fun TrainingSection.toHotWordItems(context: Context, searchList: List<Search>) = searchList.mapIndexed { i, search ->
    VModelHotWordItem(
        search.content,
        Html.fromHtml("/${search.getPronunciations(BdcSettingStore.getAudioType(context))}/"),
        if (search.definitions.cn.isEmpty()) {
            ""
        } else {
            "${search.definitions.cn[0].pos}${search.definitions.cn[0].defn}"
        },
        search.audioName,
        search.getAudioUrls(BdcSettingStore.getAudioType(context)),
        search.learningId,
        search.id.toLong(),
        // a learningId of -1 means the word is not being learned
        search.learningId != -1L,
        // every item but the last one draws a bottom line
        i < searchList.size - 1
    )
}
