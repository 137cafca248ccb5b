/*
 * Marker type for user view events; it declares no callbacks.
 */
package com.solvilix.biz.exam.plan.home.user.presenter

import com.solvilix.tools.mvp.Marker

interface UserEventListener : Marker
