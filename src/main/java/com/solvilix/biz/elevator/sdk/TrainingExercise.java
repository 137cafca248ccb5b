package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * A task's exercise: its projects, their sections and the questions.
 */
public class TrainingExercise extends Model {

    public List<Project> projects;
    public List<Section> sections;
    public List<Question> questions;
}
