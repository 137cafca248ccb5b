/*
 * Groups a training section's title, word list, intro video and its list of questions.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

/**
 * Both ratios default to 1000, the same default as TrainingQuestion.hitRatio.
 */
data class TrainingSection(
        val id:String = "",
        val title:String ="",
        val wordList:List<String> = emptyList(),
        val introVideo:IntroVideo = IntroVideo(),
        val hitRatio: Int = 1000,
        val outdoRatio:Int =1000,
        val questions:List<TrainingQuestion> = emptyList()
):Model()
