/*
 * Wraps the course list response; objects defaults to an empty list.
 */
package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

data class BroadcastWrapper(val objects: List<BroadcastItem> = emptyList()) : Model()
