/*
 * Routes Aria scheduler callbacks to a DownloadEncryptService, with one override per task event.
 * Each override looks up a key set under its own callback name in keyMapping. With no set, every
 * task is forwarded; with a set, only tasks whose key is in it are forwarded. setListener must be
 * called first, because obj is lateinit and any earlier callback throws.
 */
package com.solvilix.biz.course.download

import com.arialyy.aria.core.download.DownloadTask
import com.arialyy.aria.core.inf.AbsNormalEntity
import com.arialyy.aria.core.scheduler.AbsSchedulerListener
import java.util.HashMap

class `DownloadEncryptService$$DownloadListenerProxy` :AbsSchedulerListener<DownloadTask, AbsNormalEntity>() {
    private lateinit var obj: DownloadEncryptService

    /**
     * The map starts empty and this class only reads it, so each callback forwards every task
     * unless a set is stored under that callback's name.
     */
    private var keyMapping: MutableMap<String, Set<String>> = HashMap()

    override fun setListener(listener: Any?) {
        // The cast throws ClassCastException for any other listener type.
        obj = listener as DownloadEncryptService
    }

    override fun onTaskCancel(task: DownloadTask?) {
        val set = keyMapping["onTaskCancel"]
        if (set != null) {
            // Here and in the else branch, task!! throws a NullPointerException for a null task.
            if (set.contains(task!!.key)) obj.onTaskCancel(task)
        } else {
            obj.onTaskCancel(task!!)
        }
    }

    override fun onTaskRunning(task: DownloadTask?) {
        val set = keyMapping["onTaskRunning"]
        if (set != null) {
            if (set.contains(task!!.key)) obj.onTaskRunning(task)
        } else {
            obj.onTaskRunning(task!!)
        }
    }

    override fun onTaskStop(task: DownloadTask?) {
        val set = keyMapping["onTaskStop"]
        if (set != null) {
            if (set.contains(task!!.key)) obj.onTaskStop(task)
        } else {
            obj.onTaskStop(task!!)
        }
    }

    override fun onTaskComplete(task: DownloadTask?) {
        val set = keyMapping["onTaskComplete"]
        if (set != null) {
            if (set.contains(task!!.key)) obj.onTaskComplete(task)
        } else {
            obj.onTaskComplete(task!!)
        }
    }

    override fun onTaskFail(task: DownloadTask?) {
        val set = keyMapping["onTaskFail"]
        if (set != null) {
            if (set.contains(task!!.key)) obj.onTaskFail(task)
        } else {
            obj.onTaskFail(task!!)
        }
    }

    override fun onTaskStart(task: DownloadTask?) {
        val set = keyMapping["onTaskStart"]
        if (set != null) {
            if (set.contains(task!!.key)) obj.onTaskStart(task)
        } else {
            obj.onTaskStart(task!!)
        }
    }

}
