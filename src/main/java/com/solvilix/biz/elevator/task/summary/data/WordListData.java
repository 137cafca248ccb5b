/*
 * Task item holding its own copy of a word list; it always reports finished, and since nothing in
 * this class assigns title, getTitle returns null.
 */
package com.solvilix.biz.elevator.task.summary.data;

import com.solvilix.biz.elevator.task.thiz.data.TaskItem;

import java.util.ArrayList;
import java.util.List;

public class WordListData extends TaskItem {

    private String title;

    private List<String> words;

    public WordListData(List<String> words) {
        this.words = new ArrayList<>();
        this.words.addAll(words);
    }


    public List<String> getWords() {
        return words;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    public String getTitle() {
        return title;
    }

}
