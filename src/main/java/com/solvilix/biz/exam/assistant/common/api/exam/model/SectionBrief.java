/*
 * A minimal section reference, listed by fetchSectionBriefList and nested in other models.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class SectionBrief extends Model {
    public String id;
    public String name;
    public String examId;
}
