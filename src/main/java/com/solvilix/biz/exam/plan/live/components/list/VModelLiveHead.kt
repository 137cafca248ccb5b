/*
 * Stateless singleton row for the list head; one instance serves every use.
 */
package com.solvilix.biz.exam.plan.live.components.list

object VModelLiveHead : VModelLiveBase()
