/*
 * Builds one download task per question that has a non-blank id and at least one audio URL, then
 * submits all of them together as one named batch. Each file is saved under the question id inside
 * a shared public directory.
 */
package com.solvilix.biz.specialized.training.common.helper

import android.content.Context
import com.solvilix.biz.common.utils.StorageUtils
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.tools.downloader.DownloadTask
import com.solvilix.tools.downloader.DownloadTasks
import java.io.File

/**
 * 下载训练音频
 */
object TrainingAudioDownloader {

    fun downloadAudio(context: Context, trainingSection: TrainingSection) {
        val tasks = mutableListOf<DownloadTask>()

        for (question in trainingSection.questions) {
            if (question.id.isNotBlank() && question.audioUrls.isNotEmpty()) {
                val downloadDir = StorageUtils.getPublicDirectory(context, 1, "specialized_training")
                // All tasks share this directory, so two questions with the same id map to the
                // same file path.
                val downloadPath = File(downloadDir, question.id).absolutePath

                val task = DownloadTask.Builder().setPath(downloadPath).setUrls(question.audioUrls).build()
                tasks.add(task)
            }
        }

        // The batch is submitted even when no question qualified and the list is empty.
        DownloadTasks.submitTasks(context, tasks, "specialized_training_audio", null)

    }

}
