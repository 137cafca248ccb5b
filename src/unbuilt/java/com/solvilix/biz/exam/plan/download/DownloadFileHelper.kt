package com.solvilix.biz.exam.plan.download

import android.content.Context
import com.solvilix.biz.base.download.DownloadListPresenter
import com.solvilix.biz.base.download.DownloadRequest
import java.io.File

/**
 * These config file names must stay identical to DownloadVideoActivity's DownloadRequest, or
 * lookups miss the files downloaded there.
 */
object DownloadFileHelper {

    fun hasLocalFile(context: Context, localFileName: String) = DownloadListPresenter.hasLocalFile(
            context,
            DownloadRequest(
                    configFileName = ".tp_1",
                    logConfigFileName = ".tp_logs_1",
                    fileName = localFileName
            )
    )


    fun getLocalFile(context: Context, localFileName: String): File {
        return DownloadListPresenter.getLocalFile(
                context,
                DownloadRequest(
                        configFileName = ".tp_1",
                        logConfigFileName = ".tp_logs_1",
                        fileName = localFileName
                )
        )
    }


}
