package com.solvilix.biz.exam.plan.home.camp.view.components.tabloid

import android.text.Spanned
import com.solvilix.base.http.Model

/**
 * The newest notice: its title, summary, publish date and page; shown only when the server says so.
 */
data class VModelTabloid(
    val title: String,
    val summary: Spanned,
    val publishedAt: String,
    val url: String,
    val show: Boolean
) : Model()
