package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a project: its text, audio and the words it teaches (vocabulary ids). together 1
 * shows the section's questions on one page.
 */
public class Section extends Model {

    public String id;
    public String description;
    public String content;
    public String audioName;
    public List<String> audioUrls;
    public int together;
    public List<String> vocabularies;

    public List<String> getVocabularyList() {
        return vocabularies == null ? new ArrayList<String>() : vocabularies;
    }
}
