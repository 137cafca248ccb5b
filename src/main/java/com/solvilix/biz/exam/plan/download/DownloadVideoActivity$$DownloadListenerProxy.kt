/*
 * Forwards Aria scheduler callbacks for download tasks to a DownloadVideoActivity, with one
 * override per event, each calling the activity method of the same name. setListener must run
 * before any callback, because obj is lateinit and reading it earlier throws. Every override
 * applies the same filter: keyMapping is looked up by the callback's own name, and when there is
 * no entry every task passes.
 */
package com.solvilix.biz.exam.plan.download

import com.arialyy.aria.core.download.DownloadTask
import com.arialyy.aria.core.inf.AbsNormalEntity
import com.arialyy.aria.core.scheduler.AbsSchedulerListener

/**
 * 任务的下载代理，可在此类中进行下载任务的分发
 */
class `DownloadVideoActivity$$DownloadListenerProxy` : AbsSchedulerListener<DownloadTask, AbsNormalEntity>() {
    /**
     * 回调名到任务 key 集合的过滤规则
     */
    private val keyMapping: MutableMap<String, MutableSet<String>> = HashMap()
    /**
     * 持有对象
     */
    private lateinit var obj: DownloadVideoActivity

    /**
     * With a set stored under "onTaskResume", only tasks whose key is in that set reach the
     * activity. For the set {"a"}, a task keyed "b" is dropped, while with no entry both tasks are
     * forwarded.
     */
    override fun onTaskResume(task: DownloadTask) {
        if (keyMapping.get("onTaskResume") != null) {
            if (keyMapping.get("onTaskResume")!!.contains(task.key)) {
                obj.onTaskResume(task)
            }
        } else {
            obj.onTaskResume(task)
        }
    }

    override fun onTaskStop(task: DownloadTask) {
        if (keyMapping.get("onTaskStop") != null) {
            if (keyMapping.get("onTaskStop")!!.contains(task.key)) {
                obj.onTaskStop(task)
            }
        } else {
            obj.onTaskStop(task)
        }
    }

    override fun onTaskFail(task: DownloadTask) {
        if (keyMapping.get("onTaskFail") != null) {
            if (keyMapping.get("onTaskFail")!!.contains(task.key)) {
                obj.onTaskFail(task)
            }
        } else {
            obj.onTaskFail(task)
        }
    }

    override fun onTaskComplete(task: DownloadTask) {
        if (keyMapping.get("onTaskComplete") != null) {
            if (keyMapping.get("onTaskComplete")!!.contains(task.key)) {
                obj.onTaskComplete(task)
            }
        } else {
            obj.onTaskComplete(task)
        }
    }

    override fun onTaskRunning(task: DownloadTask) {
        if (keyMapping.get("onTaskRunning") != null) {
            if (keyMapping.get("onTaskRunning")!!.contains(task.key)) {
                obj.onTaskRunning(task)
            }
        } else {
            obj.onTaskRunning(task)
        }
    }

    /**
     * onPre uses the same filter. The map key must match the callback name exactly, so an entry
     * stored under any other spelling never filters this event.
     */
    override fun onPre(task: DownloadTask) {
        if (keyMapping.get("onPre") != null) {
            if (keyMapping.get("onPre")!!.contains(task.key)) {
                obj.onPre(task)
            }
        } else {
            obj.onPre(task)
        }
    }

    override fun onTaskCancel(task: DownloadTask) {
        if (keyMapping.get("onTaskCancel") != null) {
            if (keyMapping.get("onTaskCancel")!!.contains(task.key)) {
                obj.onTaskCancel(task)
            }
        } else {
            obj.onTaskCancel(task)
        }
    }

    override fun onTaskStart(task: DownloadTask) {
        if (keyMapping.get("onTaskStart") != null) {
            if (keyMapping.get("onTaskStart")!!.contains(task.key)) {
                obj.onTaskStart(task)
            }
        } else {
            obj.onTaskStart(task)
        }
    }


    /**
     * The cast throws for a null object or for any object that is not a DownloadVideoActivity.
     */
    override fun setListener(obj: Any?) {
        this.obj = obj as DownloadVideoActivity
    }
}
