/*
 * Extends TaskDetail2's task fields with a label and with starred and archived flags.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

public class LockedTaskDetail extends TaskDetail2 {
        public String label;
        public boolean starred;
        public boolean archived;
}
