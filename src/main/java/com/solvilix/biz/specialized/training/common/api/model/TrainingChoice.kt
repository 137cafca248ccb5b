/*
 * One answer option of a training question: its key, its text and an Int correctness flag.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class TrainingChoice(
        val choiceKey: String = "",
        val choiceContent: String = "",
        val isCorrect: Int = 0
) : Model(){
}
