/*
 * Answers whether a course video file is already downloaded and where it lives. It builds a
 * DownloadRequest with the same two leading values that DownloadVideoActivity uses and delegates
 * to DownloadListPresenter's static lookups. Only localFileName varies between calls.
 */
package com.solvilix.biz.course.download

import android.content.Context

import com.solvilix.biz.base.download.DownloadListPresenter
import com.solvilix.biz.base.download.DownloadRequest

import java.io.File

object LocalDownloadHelper {

    fun isDownloaded(context: Context, localFileName: String): Boolean {
        return DownloadListPresenter.isDownloaded(
            context,
            DownloadRequest(
                ".course",
                ".course_logs_1",
                localFileName = localFileName
            )
        )
    }

    fun getLocalFile(context: Context, localFileName: String): File {
        return DownloadListPresenter.getLocalFile(
            context,
            DownloadRequest(
                ".course",
                ".course_logs_1",
                localFileName = localFileName
            )
        )
    }
}
