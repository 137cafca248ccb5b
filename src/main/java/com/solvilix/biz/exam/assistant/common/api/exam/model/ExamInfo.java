/*
 * Groups data that separate calls also fetch, such as the awards, exam name, exercise book page
 * and per-type exercise book values. No ExamAssistantApi method returns this type.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class ExamInfo extends Model {

    public String awardUrl;
    public String examName;
    public List<Award> awardList;
    public int numNeedExercise;
    public BookInfo.UserExerciseBooks userExerciseBooks;
    public TrainingBookPage trainingBookPage;
    public String exerciseUrl;
    public String exerciseIntro;
}
