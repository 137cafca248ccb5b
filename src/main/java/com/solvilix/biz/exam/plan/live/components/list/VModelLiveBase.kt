/*
 * Sealed root for live list rows, letting a when over rows be exhaustive.
 */
package com.solvilix.biz.exam.plan.live.components.list

import com.solvilix.base.http.Model

sealed class VModelLiveBase : Model()
