/*
 * Reads the title and the first cover and video URLs from a nullable Academy, giving an empty
 * string when the academy or the list is null or the list is empty.
 */
package com.solvilix.biz.course.video.widget

import com.solvilix.biz.video.sdk.Academy

class AcademyInfoModel(academy: Academy?) {

    private val academy = academy
    private var coverUrl: String = ""
    private var videoUrl: String = ""
    private var mediaUrl: String = ""

    fun getTitle() : String {
        return academy?.title ?: ""
    }

    fun getCoverUrl() : String {
        return academy?.coverUrls?.getOrElse(0) {_ ->
            ""
        } ?: ""
    }

    fun getVideoUrl() : String {
        return academy?.videoUrls?.getOrElse(0) {_ ->
            ""
        } ?: ""
    }

}
