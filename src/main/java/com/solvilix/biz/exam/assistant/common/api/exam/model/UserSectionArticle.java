/*
 * The user's progress on one practice article, nested in TrainingExam and listed in
 * TrainingExamInfo.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class UserSectionArticle extends Model {
    public String id;
    public String userId;
    public boolean finished;
    public int exerciseStatus;
}
