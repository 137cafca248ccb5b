/*
 * Task detail that adds a name, a count and a nested holder for an integer id.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

public class TaskRecord extends TaskDetail2 {
    public String name;
    public int count;

    public static class RecordId {
        public int id;
    }
}
