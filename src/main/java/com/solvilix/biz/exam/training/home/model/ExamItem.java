/*
 * Flat copy of an Exam for the home model, built by fromExam, which copies each scalar field one
 * by one and leaves out the suggestions list.
 */
package com.solvilix.biz.exam.training.home.model;

import com.solvilix.biz.exam.training.sdk.Exam;

public class ExamItem extends BaseItem {

    public String id;
    public String bookId;
    public int level;
    public String name;
    public int numNeedExercise;
    public int status;
    public float totalScore;


    /**
     * The exam argument is read without a null check, so passing null throws NullPointerException.
     */
    public static ExamItem fromExam(Exam exam) {
        ExamItem examItem = new ExamItem();
        examItem.id = exam.id;
        examItem.bookId = exam.bookId;
        examItem.level = exam.level;
        examItem.name = exam.name;
        examItem.numNeedExercise = exam.numNeedExercise;
        examItem.status = exam.status;
        examItem.totalScore = exam.totalScore;
        return examItem;
    }
}
