/*
 * Camp event listener type built on Marker; it declares no callbacks.
 */
package com.solvilix.biz.exam.plan.home.camp.presenter

import com.solvilix.tools.mvp.Marker

interface CampEventListener: Marker
