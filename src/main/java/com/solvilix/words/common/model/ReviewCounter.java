/*
 * Tracks how many times a word has been reviewed in each stage, with increment and decrement
 * keeping every count between 0 and maxCount. The review type integer selects the stage: 0
 * reading, 1 listening, 3 writing, and 2 or 4 speaking.
 */
package com.solvilix.words.common.model;

/**
 * 复习计数器
 *
 * <p>复习过程中，每个环节对应复习次数.</p>
 */
public class ReviewCounter {

    /**
     * 每个环节最大复习次数
     */
    private int maxCount;

    /**
     * 认识复习次数
     */
    private int readCount;

    /**
     * 听力复习次数
     */
    private int listenCount;

    /**
     * 拼写次数
     */
    private int writeCount;

    /**
     * 口语复习次数
     */
    private int speakCount;

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Changing maxCount does not re-clamp counts already stored, so set it before the counts if
     * their setters are to clamp against it.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Clamps only the top: with maxCount 3, passing 5 stores 3, while a negative value is stored
     * as given.
     */
    public void setReadCount(int readCount) {
        this.readCount = readCount;
        if (readCount > maxCount) {
            this.readCount = maxCount;
        }
    }

    /**
     * Ignores negative input entirely and keeps the old count; values above maxCount are clamped,
     * so with maxCount 3 a value of 7 stores 3.
     */
    public void setListenCount(int listenCount) {
        if (listenCount < 0) {
            return;
        }
        this.listenCount = listenCount;
        if (this.listenCount > maxCount) {
            this.listenCount = maxCount;
        }
    }

    public int getReadCount() {
        return readCount;
    }

    public int getListenCount() {
        return listenCount;
    }

    public int getWriteCount() {
        return writeCount;
    }

    public int getSpeakCount() {
        return speakCount;
    }

    /**
     * increment for review type.
     *
     * @param reviewType word review type
     */
    public void incrementCount(int reviewType) {
        // Types 2 and 4 both raise the speak count and any other type changes nothing. A count at
        // or above maxCount is set to maxCount, so with maxCount 3 and readCount 3 a reading
        // review leaves 3.
        switch (reviewType) {
            case 0:
                readCount = readCount < maxCount ? readCount + 1 : maxCount;
                break;
            case 3:
                writeCount = writeCount < maxCount ? writeCount + 1 : maxCount;
                break;
            case 1:
                listenCount = listenCount < maxCount ? listenCount + 1 :  maxCount;
                break;
            case 2:
            case 4:
                speakCount = speakCount < maxCount ? speakCount + 1 :  maxCount;
                break;
            default:
                break;
        }
    }

    /**
     * decrement for review type.
     *
     * @param reviewType word review type
     */
    public void decrementCount(int reviewType) {
        // Each count stops at 0, so decrementing a zero count leaves it at 0; unknown types change
        // nothing.
        switch (reviewType) {
            case 0:
                readCount = readCount > 0 ? readCount - 1 : 0;
                break;
            case 3:
                writeCount = writeCount > 0 ? writeCount - 1 : 0;
                break;
            case 1:
                listenCount = listenCount > 0 ? listenCount - 1 :  0;
                break;
            case 2:
            case 4:
                speakCount = speakCount > 0 ? speakCount - 1 :  0;
                break;
            default:
                break;
        }
    }
}
