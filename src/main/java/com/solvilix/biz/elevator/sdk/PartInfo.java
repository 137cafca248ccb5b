package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * A stage (阶) of a training: open once the stage before it is done, its tasks and its review
 * collection.
 */
public class PartInfo extends Model {

    public String id;
    public String title;
    public int stageIndex;
    public boolean unlocked;
    public List<TaskInfo> tasks;
    public TaskInfo collection;

    public static class TaskInfo extends Model {
        public String id;
        public String title;
        public int taskType;
        public boolean finished;
        public int stars;
    }
}
