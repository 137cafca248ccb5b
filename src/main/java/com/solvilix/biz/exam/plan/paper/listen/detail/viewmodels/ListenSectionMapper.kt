/*
 * Builds a listening section's audio model and bottom model; the bottom joins the text ids with
 * commas, so ids 12 and 40 give "12,40".
 */
package com.solvilix.biz.exam.plan.paper.listen.detail.viewmodels

import com.solvilix.biz.exam.plan.common.api.model.ListenSection
import com.solvilix.biz.exam.plan.paper.listen.detail.components.audio.VModelAudioPlayer
import com.solvilix.biz.exam.plan.paper.listen.detail.components.bottom.VModelBottom

fun ListenSection.toAudioPlayer() = VModelAudioPlayer(audioUrls)

fun ListenSection.toBottom() = VModelBottom(listeningTextIds.joinToString(","))
