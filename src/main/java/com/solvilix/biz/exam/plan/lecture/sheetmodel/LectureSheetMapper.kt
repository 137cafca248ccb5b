/*
 * Turns a LectureSheetWrapper's objects into row view models, one per object and in the same
 * order, and picks each row's icon from its urls. Only the path of the first url is matched, so a
 * query or fragment does not count. The extension must be all lower or all upper case.
 */
package com.solvilix.biz.exam.plan.lecture.sheetmodel

import android.content.Context
import android.graphics.drawable.Drawable
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.exam.plan.R2
import com.solvilix.biz.exam.plan.common.api.model.LectureSheetWrapper
import com.solvilix.biz.exam.plan.lecture.components.sheets.VModelLectureSheet
import java.net.URL
import java.util.regex.Pattern

fun LectureSheetWrapper.toViewModels(context: Context) = objects.map {
    with(it) { VModelLectureSheet(title, urls, iconFor(context, urls)) }
}

// Picks the icon from the first url's file extension; the zip icon is the fallback.
private fun iconFor(context: Context, urls: List<String>): Drawable {
    // Mixed case such as ".Pdf" matches neither pattern and falls back to the zip icon.
    val zipPattern = Pattern.compile("^.*?\\.(zip|ZIP)$")
    val pdfPattern = Pattern.compile("^.*?\\.(pdf|PDF)$")
    return when {
        urls.isEmpty() -> context.getContextDrawable(R2.drawable2.biz_exam_plan_icon_lecture_sheets_zip)
        else -> URL(urls[0]).path.let {
            when {
                zipPattern.matcher(it).find() -> context.getContextDrawable(R2.drawable2.biz_exam_plan_icon_lecture_sheets_zip)
                pdfPattern.matcher(it).find() -> context.getContextDrawable(R2.drawable2.biz_exam_plan_icon_lecture_sheets_pdf)
                else -> context.getContextDrawable(R2.drawable2.biz_exam_plan_icon_lecture_sheets_zip)
            }
        }
    }
}
