/*
 * Re-queues word sources that ended a session in FAIL or RE_LEARN, at a random position a fixed
 * number of seven-slot groups ahead. FAIL lands one group ahead and RE_LEARN two, each plus a
 * random offset of 0 to 6; any other source is not re-inserted.
 */
package com.solvilix.words.learning.study.manager.schedule;

import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.source.group.WordGroupSource;
import com.solvilix.words.learning.study.manager.source.word.WordSource;
import com.solvilix.words.learning.study.manager.source.word.WordSourceState;

import java.util.Random;

public class RandomInsertPolicy implements InsertPolicy {
    private Random random;

    public RandomInsertPolicy() {
        random = new Random();
    }

    @Override
    public int getInsertPosition(SourceQueue sourceQueue, ISource source) {
        int index;
        // Callers must check isInsertable first, because any other state throws.
        if (source.getSourceState() == WordSourceState.FAIL) {
            index = failPosition(sourceQueue, source);
        } else if (source.getSourceState() == WordSourceState.RE_LEARN) {
            index = relearnPosition(sourceQueue, source);
        } else {
            throw new IllegalArgumentException();
        }

        return index;
    }

    @Override
    public boolean isInsertable(ISource source) {
        if (source instanceof WordSource) {
            // The cast requires every WordSource to hold a WordSourceState.
            WordSourceState state = (WordSourceState) source.getSourceState();
            return state == WordSourceState.FAIL
                    || state == WordSourceState.RE_LEARN;

        } else {
            return false;
        }
    }

    private int failPosition(SourceQueue sourceQueue, ISource source) {
        if (source.getSourceState() != WordSourceState.FAIL) {
            throw new IllegalArgumentException();
        }

        return computeInsertIndex(sourceQueue, 1);
    }

    private int relearnPosition(SourceQueue sourceQueue, ISource source) {
        if (source.getSourceState() != WordSourceState.RE_LEARN) {
            throw new IllegalArgumentException();
        }

        return computeInsertIndex(sourceQueue, 2);
    }

    private int nextRandomOffset() {
        //创造[0, 6] 的随机数
        return random.nextInt(7);
    }

    private int computeInsertIndex(SourceQueue sourceQueue, int countOfWordGroup) {
        int random = nextRandomOffset();
        // Example: RE_LEARN with offset 3 gives 2 * 7 + 3 = 17; a group at the head adds 1 to make
        // 18, and a queue of 10 pending sources caps that at 10.
        int position = countOfWordGroup * 7 + random;

        if (sourceQueue.get(0) instanceof WordGroupSource) {
            System.out.println("TaskGroup");
            position += 1;
        }

        // Capping at size turns a position past the end into an append.
        position = Math.min(position, sourceQueue.size());
        System.out.println("random : " + random
                + ", sourceQueue.size() : " + sourceQueue.size()
                + " , position : " + position);
        return position;
    }
}
