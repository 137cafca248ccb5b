/*
 * Read exercise book details returned by fetchExerciseReadBookInfo, with cover, name and
 * description fields.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class TrainingReadBookInfo extends Model {
    public String coverUrl;
    public String nameCn;
    public String descriptionCn;
}
