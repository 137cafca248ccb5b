/*
 * An exam part returned in a list by fetchAllExamParts. It carries tip and main audio references,
 * images, scoring and the user's record for the part.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class ExamPart extends Model {
    public String id;
    public String name;
    /**
     * The type code tested by the isType methods: 1 is listening, 2 reading, 3 composition and 4
     * translation. Any other value makes all four methods return false.
     */
    public int partType;
    public String tipAudioKey;
    public List<String> tipAudioUrls;
    public List<String> audioUrls;
    public String audioKey;
    public List<String> imageUrls;
    public float totalScore;
    public boolean hasMock;
    public int time;
    public UserExamPart userExampart;

    public boolean isTypeComposition() {
        return partType == 3;
    }

    public boolean isTypeTranslation() {
        return partType == 4;
    }

    public boolean isTypeReading() {
        return partType == 2;
    }

    public boolean isTypeListening() {
        return partType == 1;
    }
}
