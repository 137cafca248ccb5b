/*
 * Relays every Aria download scheduler event (pre, start, resume, running, stop, fail, cancel,
 * complete) to the method of the same name on a DownloadVideoActivity. setListener must run first,
 * because it supplies that target. Each override then looks up a key set stored under its own
 * callback name in keyMapping. When no set is stored, the event is forwarded unconditionally. When
 * a set is stored, only tasks whose key is in the set are forwarded.
 */
package com.solvilix.biz.course.download

import com.arialyy.aria.core.download.DownloadTask
import com.arialyy.aria.core.inf.AbsNormalEntity
import com.arialyy.aria.core.scheduler.AbsSchedulerListener

import java.util.HashMap

class `DownloadVideoActivity$$DownloadListenerProxy` : AbsSchedulerListener<DownloadTask, AbsNormalEntity>() {
    /**
     * Target of every forwarded call. It is lateinit, so any callback that arrives before
     * setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var obj: DownloadVideoActivity
    /**
     * Maps a callback name such as "onTaskRunning" to the task keys that callback accepts. A
     * missing or null entry means no filtering.
     */
    private var keyMapping: MutableMap<String, Set<String>?> = HashMap()
    override fun setListener(listener: Any) {
        // The unchecked cast throws ClassCastException for any listener that is not a
        // DownloadVideoActivity.
        obj = listener as DownloadVideoActivity
    }
    
    override fun onTaskCancel(task: DownloadTask) {
        // Example: with no entry for "onTaskCancel", the lookup returns null and the else branch
        // forwards. With an entry {"a"}, a task keyed "a" is forwarded and one keyed "b" is
        // dropped. The other overrides repeat this under their own names.
        keyMapping["onTaskCancel"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskCancel(task)
                }
            } else {
                obj.onTaskCancel(task)
            }
        }
    }
    
    override fun onTaskRunning(task: DownloadTask) {
        keyMapping["onTaskRunning"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskRunning(task)
                }
            } else {
                obj.onTaskRunning(task)
            }
        }
    }
    
    override fun onPre(task: DownloadTask) {
        keyMapping["onPre"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onPre(task)
                }
            } else {
                obj.onPre(task)
            }
        }
    }
    
    override fun onTaskStop(task: DownloadTask) {
        keyMapping["onTaskStop"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskStop(task)
                }
            } else {
                obj.onTaskStop(task)
            }
        }
    }
    
    override fun onTaskComplete(task: DownloadTask) {
        keyMapping["onTaskComplete"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskComplete(task)
                }
            } else {
                obj.onTaskComplete(task)
            }
        }
    }
    
    override fun onTaskFail(task: DownloadTask) {
        keyMapping["onTaskFail"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskFail(task)
                }
            } else {
                obj.onTaskFail(task)
            }
        }
    }
    
    override fun onTaskResume(task: DownloadTask) {
        keyMapping["onTaskResume"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskResume(task)
                }
            } else {
                obj.onTaskResume(task)
            }
        }
    }
    
    override fun onTaskStart(task: DownloadTask) {
        keyMapping["onTaskStart"].let {
            if (it != null) {
                if (it.contains(task.key)) {
                    obj.onTaskStart(task)
                }
            } else {
                obj.onTaskStart(task)
            }
        }
    }
}
