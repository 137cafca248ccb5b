/*
 * The score-check reminder card that buildCheckScore fills: whether it shows, its title and
 * description, and the page it opens.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.checkscore

import com.solvilix.base.http.Model

data class VModelCheckScore(
    val isVisible: Boolean,
    val title: String,
    val des: String,
    val checkScoreUrl: String
) : Model()
