/*
 * Immutable data class for one plan's progress counts, target, images and nested share, tracking
 * and debris objects.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * All defaults give zeros, empty strings and lists, and empty nested objects, never null.
 */
data class CampUserPlan(
    val planId: String = "",
    val status: Int = 0,
    val remainDays: Int = 0,
    val title: String = "",
    val level: Int = 0,
    val imageUrls: List<String> = listOf(),
    val targetScore: Int = 0,
    val hasInsurance: Int = 0,
    val totalDays: Int = 0,
    val finishedDays: Int = 0,
    val createdDate: String = "",
    val appointmentCetscore: AppointmentCetscore = AppointmentCetscore(),
    val trackObject: TrackObject = TrackObject(),
    val homepageShareObject: HomepageShareObject = HomepageShareObject(),
    val debris: Debris = Debris()
) : Model()
