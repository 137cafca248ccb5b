package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * One question of an exercise, in its project and section. questionType 0 is a single choice,
 * 2 a blank filling (one blank a run of underscores in content).
 */
public class Question extends Model {

    public String id;
    public String projectId;
    public String sectionId;
    public int questionType;
    public String content;
    public String audioName;
    public List<String> audioUrls;
    public List<Choice> choices;

    public static class Choice extends Model {
        public String id;
        public String questionId;
        public String content;
    }
}
