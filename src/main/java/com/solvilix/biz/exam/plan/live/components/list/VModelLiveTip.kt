/*
 * Stateless singleton row for a tip, carrying no data of its own.
 */
package com.solvilix.biz.exam.plan.live.components.list

object VModelLiveTip : VModelLiveBase()
