/*
 * One page of exercise books from fetchExerciseBookList, with its total, page and ipp counts.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class TrainingBookPage extends Model {
    public List<TrainingBook> objects;
    public int total;
    public int page;
    public int ipp;
}
