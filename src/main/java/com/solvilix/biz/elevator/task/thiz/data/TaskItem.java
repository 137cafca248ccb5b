/*
 * Base type for steps in a task sequence; each step reports whether it is finished.
 */
package com.solvilix.biz.elevator.task.thiz.data;

public abstract class TaskItem {
    public abstract boolean isFinished();
}
