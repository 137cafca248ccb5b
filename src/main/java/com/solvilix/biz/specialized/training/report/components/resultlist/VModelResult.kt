package com.solvilix.biz.specialized.training.report.components.resultlist

import com.solvilix.base.http.Model

/**
 * One question of the report: its zero-based number and whether it was answered right.
 */
data class VModelResult(val resultNum: Int, val isCorrect: Boolean) : Model()
