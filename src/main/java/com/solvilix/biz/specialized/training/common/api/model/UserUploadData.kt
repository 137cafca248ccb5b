/*
 * Carries a user's answers and an Int question status for the section named by sectionId.
 */
package com.solvilix.biz.specialized.training.common.api.model

import com.solvilix.base.http.Model

data class UserUploadData(
        val answers: List<String> = emptyList(),
        val questionStatus: Int = 0,
        val sectionId: String =""
        ) : Model()
