/*
 * Holds one page of sections, the empty-state label, and the total read by the paging presenter;
 * ipp is not read here.
 */
package com.solvilix.biz.specialized.training.common.components.section

import com.solvilix.base.http.Model

data class VModelSectionWrapper(val vModelSections: List<VModelSection> = emptyList(),
                                val labelEmpty: String = "",
                                val ipp: Int = 0,
                                val total: Int = 0)
    : Model()
