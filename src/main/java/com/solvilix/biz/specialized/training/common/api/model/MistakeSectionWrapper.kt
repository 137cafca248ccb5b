/*
 * Carries one page of mistake sections plus paging fields: ipp, page number and total.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class MistakeSectionWrapper(
        val ipp: Int = 10,
        val page: Int = 1,
        val total: Int = 20,
        val sections: List<MistakeSection> = emptyList()
): Model()
