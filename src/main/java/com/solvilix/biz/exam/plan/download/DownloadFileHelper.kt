/*
 * Answers whether a named download exists locally and where it lives, by building a request with
 * the same bizName and localDir that DownloadVideoActivity uses, so both read the same storage.
 */
package com.solvilix.biz.exam.plan.download

import android.content.Context
import com.solvilix.biz.base.download.DownloadListPresenter
import com.solvilix.biz.base.download.DownloadRequest
import java.io.File

object DownloadFileHelper {

    fun hasLocalFile(context: Context, localFileName: String) = DownloadListPresenter.isDownloaded(
            context,
            DownloadRequest(
                    bizName = ".tp_1",
                    localDir = ".tp_logs_1",
                    localFileName = localFileName
            )
    )


    /**
     * Only localFileName changes between calls, and nothing here checks that the returned File
     * exists, so use hasLocalFile first when that matters.
     */
    fun getLocalFile(context: Context, localFileName: String): File {
        return DownloadListPresenter.getLocalFile(
                context,
                DownloadRequest(
                        bizName = ".tp_1",
                        localDir = ".tp_logs_1",
                        localFileName = localFileName
                )
        )
    }


}
