package com.solvilix.words.common.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 单词 ID 队列。
 * 包含单词队列的,peek,next,rewind,hasNext
 */
public class VocabularyIdQueue {

    private List<Long> ids = new ArrayList<>();
    private int position = 0;

    private boolean isPositionValid() {
        // The cursor can leave the range 0..size-1: next can move it past the end. For this
        // reason every read checks it first.
        return position >= 0 && position < size();
    }

    public boolean hasNext() {
        // Unlike isPositionValid, this does not check for a negative position.
        return position < size();
    }

    /**
     * Peek the next vocabulary id, without move the cursor.
     *
     * @return Vocabulary id
     */
    public long peek() {
        if (!isPositionValid()) {
            // -1 means there is no id at the cursor. A stored id of -1 cannot be told apart from
            // this result.
            return -1;
        }
        return ids.get(position);
    }

    /**
     * Obtain the next vocabulary id, and move cursor to next.
     *
     * @return Vocabulary id
     */
    public long next() {
        if (!isPositionValid()) {
            return -1;
        }
        return ids.get(position++);
    }

    /**
     * Move the cursor of current position backwards by 1.
     */
    public void rewind() {
        // The cursor does not go below 0. Rewinding at 0 leaves it at 0.
        if (position > 0) {
            position--;
        }
    }

    public void removeId(long vocabId) {
        for (int i = 0; i < ids.size(); i++) {
            if (vocabId == ids.get(i)) {
                ids.remove(i);
                // keep the cursor on the same element when an earlier one is removed
                if (i < position) {
                    position--;
                }
                // Steps back so the element shifted into slot i is checked as well, which removes
                // every copy of the id.
                i--;
            }
        }
    }

    public void addId(long id) {
        ids.add(id);
    }

    public void insertId(int pos, long id) {
        // The cursor does not move. Inserting at or before it makes the next read return the id
        // that was just before the cursor.
        ids.add(pos, id);
    }

    public void addAllIds(Collection<Long> ids) {
        this.ids.addAll(ids);
    }

    public int size(){
        return ids.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void reset() {
        // Empties the queue and moves the cursor back to the start.
        position = 0;
        ids.clear();
    }

    /**
     * 获取当前游标
     *
     * @return position of current cursor, without move it.
     */
    public int getPosition() {
        return position;
    }
}
