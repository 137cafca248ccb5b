/*
 * Groups audio URLs and listening text IDs under one ID; every field defaults to empty.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class ListenSection(
    val id : String = "",
    val audioUrls : List<String> = emptyList(),
    val listeningTextIds: List<String> = emptyList()
) : Model()
