package com.solvilix.biz.course.video.widget.cview

import com.solvilix.biz.base.video.cvew.VideoControllerView

/** The course video's playback controls: the video screens' controller view, under the name the course code uses. */
typealias VideoSimpleControllerView = VideoControllerView
