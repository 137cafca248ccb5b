/*
 * Holds an icon's numeric id together with its list of image URLs.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks

import com.solvilix.base.http.Model

data class TaskIcon(val iconId: Int, val iconUrls: List<String>): Model()
