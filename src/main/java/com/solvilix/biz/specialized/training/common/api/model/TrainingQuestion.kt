/*
 * Describes one training question, with its stem, type, answer options, expected answers and
 * explanation, plus two fields for the user's status and answers.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

/**
 * Only userStatus and userAnswers are var, so they can be changed after the question is built.
 */
data class TrainingQuestion(
        val id: String = "",
        val title: String = "",
        val questionStem: String = "",
        val description: String = "",
        val questionType: Int = 0,
        val choices: List<TrainingChoice> = emptyList(),
        val explanation: String = "",
        val hitRatio: Int = 1000,
        val audioUrls: List<String> = emptyList(),
        val answers: List<String> = emptyList(),
        var userStatus: Int = 0,
        var userAnswers: List<String> = emptyList()
) : Model()
