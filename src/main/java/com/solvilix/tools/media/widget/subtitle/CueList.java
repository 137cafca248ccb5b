/*
 * Copies the given cues into its own list and finds the cue covering a playback position by binary
 * search. A reusable probe cue gets both its start and end set to the position. The search needs
 * cues sorted by time and not overlapping; otherwise Collections.binarySearch gives undefined
 * results.
 */
package com.solvilix.tools.media.widget.subtitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 根据时间获取对应字幕
 */
public class CueList {
    private List<Cue> cues;
    private Cue probe;
    private Comparator comparator;

    public CueList(List<Cue> cues) {
        this.cues = new ArrayList<>();
        this.probe = new Cue();

        // 初始化默认比较类
        this.comparator = new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareCues((Cue) lhs, (Cue) rhs);
            }

            public int compareCues(Cue lhs, Cue rhs) {
                // A list cue and the probe compare equal when their ranges overlap, ends
                // inclusive: for a probe at 1500, a cue spanning 1000..2000 gives 0 and one
                // spanning 1000..1200 gives -1.
                return lhs.endTime < rhs.startTime ? -1 : (lhs.startTime > rhs.endTime ? 1 : 0);
            }
        };
        this.cues.addAll(cues);
    }

    /**
     * 根据时基获取对应字幕
     *
     * @param positionMs 播放进度,单位为ms
     * @return 字幕
     */
    public Cue cueAt(long positionMs) {
        probe.startTime = positionMs;
        probe.endTime = positionMs;

        int index = Collections.binarySearch(cues, probe, comparator);
        // binarySearch returns a negative insertion point on a miss, so a position that falls
        // between cues yields null.
        return index >= 0 && index < cues.size() ? cues.get(index) : null;
    }

    public List<Cue> getCues() {
        return cues;
    }
}
