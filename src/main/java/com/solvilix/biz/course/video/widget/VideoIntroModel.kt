/*
 * Supplies intro text, a title and a homework URL to VideoInfoView. Each getIntro call turns the
 * academy's intro into HTML with MarkdownRenderer and then into a Spanned, or renders an empty
 * string when academy is null.
 */
package com.solvilix.biz.course.video.widget

import android.text.Html
import android.text.Spanned
import com.solvilix.biz.common.utils.MarkdownRenderer
import com.solvilix.biz.video.sdk.Academy

class VideoIntroModel(academy: Academy?, videoIntroTitle: String = "") {
    private val academy = academy
    private var intro : Spanned = Html.fromHtml(MarkdownRenderer.toHtml(""))
    private val title = videoIntroTitle
    private var exerciseUrl: String = ""

    fun getIntro() : Spanned {
        return academy?.let {
            Html.fromHtml(MarkdownRenderer.toHtml(it.intro))
        } ?: Html.fromHtml(MarkdownRenderer.toHtml(""))
    }

    fun getTitle() : String {
        return title
    }

    /**
     * Empty when academy or its homework list is null or the list is empty.
     */
    fun getHomeworkUrl() : String {
        return academy?.homeworkUrls?.getOrElse(0) { _ ->
            ""
        } ?: ""
    }
}
