/*
 * Holds an int task number, set in the constructor and only read afterwards.
 */
package com.solvilix.tools.downloader.model;

public class TaskId {
    private int value;

    public TaskId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
