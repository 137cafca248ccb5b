/*
 * Base task fields (title, subtitle, duration, progress, enabled and finished flags, keywords)
 * plus two small nested holders, one for a start and end pair and one for a granted flag.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

import java.util.List;

public class TaskDetail2 extends ListenBase {
    public String title;
    public String subtitle;
    public int duration;
    public int progress;
    public boolean enabled;
    public boolean finished;

    public List<String> keywords;

    public static class TimeRange {
        public int start;
        public int end;
    }

    public static class AccessFlags {
        public boolean granted;
    }
}
