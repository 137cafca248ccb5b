package com.solvilix.biz.elevator.task.thiz.data.cache;

import com.solvilix.biz.elevator.sdk.QuestionCache;

import java.util.List;

/**
 * A stage left halfway: its questions (to fetch the exercise again), the ones answered, the seconds
 * used and the words collected.
 */
public class ProgressData {

    public List<QuestionCache> questionCaches;
    public List<String> finishedQuestionIds;
    public long timeUsed;
    public List<String> wordList;

    public ProgressData(List<QuestionCache> questionCaches, List<String> finishedQuestionIds, long timeUsed,
                        List<String> wordList) {
        this.questionCaches = questionCaches;
        this.finishedQuestionIds = finishedQuestionIds;
        this.timeUsed = timeUsed;
        this.wordList = wordList;
    }
}
