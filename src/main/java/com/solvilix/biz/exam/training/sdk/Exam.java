/*
 * Exam record with its book link, level, name, required exercise count, score and status, plus
 * suggestions that each have a title and content; @Keep applies to both classes.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Exam {

    public String id;
    public String bookId; //对应书籍的id
    public int level;
    public String name;
    public int numNeedExercise;
    public float totalScore;
    public int status;
    public List<Suggestion> suggestions;

    @Keep
    public static class Suggestion {
        public String title;
        public String content;
    }
}
