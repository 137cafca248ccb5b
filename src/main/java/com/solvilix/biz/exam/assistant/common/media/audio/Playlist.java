/*
 * Holds the items being played, their durations and the current item index with an offset into it.
 * The constructor sums the durations and maps a resume position to an item and offset. AudioPlayer
 * then reads the current item, calls advance after each item and calls getProgress on every
 * progress tick.
 */
package com.solvilix.biz.exam.assistant.common.media.audio;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 播放列表
 */
public class Playlist {

    private List<AudioItem> items;

    private List<Integer> durations;

    /** 记录下上一次播放的进度 */
    private int currentPosition;

    private int totalDuration;

    private int currentIndex;

    public Playlist(List<AudioItem> items, int position, int duration) {
        // Copies the caller's list of references; the item objects are shared and get their index
        // set here.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.durations = new ArrayList<>();
        this.totalDuration = 0;
        for (int i = 0; i < items.size(); i++) {
            AudioItem item = items.get(i);
            item.setIndex(i);
            int currentDuration = item.getDuration();
            this.durations.add(currentDuration);
            this.totalDuration += currentDuration;
        }
        this.currentIndex = 0;
        this.currentPosition = 0;
        if (position != 0) {
            Segment p = locate(position, duration, totalDuration, durations);
            this.currentIndex = p.index;
            this.currentPosition = p.offset;
        }
    }

    public AudioItem getCurrentItem() {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        return items.get(currentIndex);
    }

    public void advance() {
        this.currentIndex += 1;
        this.currentPosition = 0;
    }

    private Segment locate(int position, int duration, int totalDuration, List<Integer> durations) {
        if (duration != totalDuration) {
            // Rescales when the caller's total differs from the summed durations: 50 of 100, with
            // durations 3000 and 5000 (total 8000), becomes 4000.
            position = (int) (((float) position) / duration * totalDuration);
        }
        int cursor = 0;
        int index = -1;
        int startTime;
        for (int i = 0; i < durations.size(); i++) {
            // Finds the first item that ends past the position: for 4000, item 0 ends at 3000 and
            // item 1 at 8000, giving index 1, cursor 3000 and offset 1000.
            if (cursor + durations.get(i) > position) {
                index = i;
                break;
            }
            cursor += durations.get(i);
        }
        // A position at or past the total, such as 9000, clamps to the last millisecond of the
        // last item: 7999 minus 3000 gives offset 4999.
        if (index == -1) {
            index = durations.size() - 1;
            position = totalDuration - 1;
            startTime = totalDuration - durations.get(durations.size() - 1);
        } else {
            startTime = cursor;
        }
        int offset = position - startTime;
        Segment p = new Segment();
        p.index = index;
        p.offset = offset;
        return p;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public Pair<Integer, Integer> getProgress(int pos) {
        // Stores the player position as the in-item offset, then adds the durations of earlier
        // items: item 1 at 1200 gives 4200 of 8000.
        this.currentPosition = pos;
        Pair<Integer, Integer> progress = null;
        try {
            if (this.currentIndex >= items.size()) {
                progress = null;
            } else {
                int position = 0;
                for (int i = 0; i < this.currentIndex; i++) {
                    position += this.durations.get(i);
                }
                position += this.currentPosition;
                progress = new Pair<>(position, this.totalDuration);
            }
        } catch (Exception e) {
        }
        return progress;
    }

    private class Segment {
        int index;
        int offset;
    }
}
