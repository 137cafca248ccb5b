package com.solvilix.biz.specialized.training.task.components.page.question.stem

import com.solvilix.biz.specialized.training.task.components.page.question.QuestionPage

/**
 * The audio stem row. Its file is named by the question id, as the training's audio is
 * downloaded; it plays by itself while the question waits for an answer in a training.
 */
class VModelQuestionAudio(showAudioPlayer: Boolean, val audioUrls: List<String>, questionId: String) : QuestionPage {
    var isAutoPlay = showAudioPlayer
    val audioName = questionId
    var isPlaying = false
    var progress = 0
    var max = 0
    var isNormalSpeed = true
}

/**
 * The text stem row.
 */
class VModelQuestionText(val questionText: String) : QuestionPage

/** Playback position of the audio row. */
class VModelSeekPayload(val progress: Int, val max: Int)

/** Whether the audio row's audio is playing. */
class VModelStatusPayload(val isPlaying: Boolean)

/** Whether the audio row plays at normal speed. */
class VModelSpeedPayload(val isNormalSpeed: Boolean)
