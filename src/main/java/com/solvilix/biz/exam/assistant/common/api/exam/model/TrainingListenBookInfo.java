/*
 * Listen exercise book details returned by fetchExerciseListenBookInfo for a long book id.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class TrainingListenBookInfo extends Model {
    public String title;
    public String bigCoverUrl;
    public String introduction;
}
