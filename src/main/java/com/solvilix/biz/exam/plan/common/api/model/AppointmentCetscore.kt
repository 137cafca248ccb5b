/*
 * Holds integer show and status values, both defaulting to zero.
 */
package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

data class AppointmentCetscore(val show: Int = 0, val status: Int = 0) : Model()
