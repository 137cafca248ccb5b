/*
 * An exam summary, returned alone by fetchExamInfo and as a list by fetchAllExamList.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class Exam extends Model {
    public String id;
    public String name;
    public int numNeedExercise;
    public int status;
    public float totalScore;
    public String bookId;
}
