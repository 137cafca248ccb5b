// Stand-in for the Aria downloader's com.arialyy.aria.core.scheduler.AbsSchedulerListener (com.arialyy.aria, not
// served): the base of the generated X$$DownloadListenerProxy classes that forward task events to X.
package com.arialyy.aria.core.scheduler;

public abstract class AbsSchedulerListener<TASK, ENTITY> {
    public void onPre(TASK task) {}

    public void onTaskStart(TASK task) {}

    public void onTaskResume(TASK task) {}

    public void onTaskRunning(TASK task) {}

    public void onTaskStop(TASK task) {}

    public void onTaskCancel(TASK task) {}

    public void onTaskFail(TASK task) {}

    public void onTaskComplete(TASK task) {}

    public void setListener(Object obj) {}
}
